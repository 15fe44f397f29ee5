/*
 * Commits import files into an in-memory store and checks the store's objects by their printed
 * text. commit runs readAndCommit with English messages, and find fetches one object by kind and
 * name. The cases cover creating and updating groups, users and profiles, adding and removing DB
 * credentials, removals mixed with adds, large files committed in batches, and a name clash that
 * differs only in case.
 */
package com.torvevia.principalfileimport;

import com.crystaldecisions.sdk.exception.SDKException;

import memoryinfostore.MemoryInfoStore;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ReadAndCommitTest {

    /**
     * These are the fields that every newly created user prints; other users reuse the text
     * through replace("alice", name).
     */
    private static final String ALICE_ADDED = "passwordToChangeAtNextLogon=false, passwordChangeAllowed=true, "
            + "connection=1, aliases={secEnterprise:alice=true}";

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty store
     * and its own run of IDs.
     */
    private final MemoryInfoStore store = new MemoryInfoStore();

    private IReadAndCommitResult commit(FileType fileType, String... lines) throws SDKException, IOException {
        return PrincipalFileImportEngine.readAndCommit(fileType, ReadAndVerifyTest.reader(lines), store, Locale.ENGLISH);
    }

    private IUpdateResult commitPrincipals(String... lines) throws SDKException, IOException {
        return commit(FileType.PRINCIPAL_INFO, lines).getUpdateResult();
    }

    /** What the store holds under the kind and name, or null. */
    private String find(String kind, String name) throws SDKException {
        // TOP 1 keeps at most one match, and the object's toString is the text that the assertions
        // compare.
        Iterator<Object> found = store.query("select TOP 1 SI_ID, SI_NAME, SI_KIND from CI_SYSTEMOBJECTS where (SI_KIND='"
                + kind + "' and SI_NAME in ('" + name + "'))").iterator();
        return found.hasNext() ? found.next().toString() : null;
    }

    @Test
    public void importPrincipals() throws Exception {
        IUpdateResult result = commitPrincipals(
                "add,Sales,,Sales team,,,Region,EU",
                "add,Sales,alice,Alice Adams,secret,alice@example.com,Region,EMEA");

        // The expected IDs are 1 for the group, 2 for the profile and 3 for the user. The group's
        // profile value EU is stored for both CrystalReport and Webi.
        assertEquals("UserGroup 1 'Sales', description=Sales team, users=[3], "
                + "profileValues=[2{CrystalReport=EU, Webi=EU}]", find("UserGroup", "Sales"));
        assertEquals("Profile 2 'Region'", find("Profile", "Region"));
        assertEquals("User 3 'alice', fullName=Alice Adams, emailAddress=alice@example.com, newPassword=secret, "
                + ALICE_ADDED + ", profileValues=[2{CrystalReport=EMEA, Webi=EMEA}]", find("User", "alice"));
        Map<String, Integer> attempts = new HashMap<>();
        attempts.put("User", 1);
        attempts.put("UserGroup", 1);
        attempts.put("Profile", 1);
        // This small file takes one commit attempt for each kind.
        assertEquals(attempts, result.getCommitAttemptCounts());
        assertEquals(Collections.emptyMap(), result.getCommitErrors());
    }

    @Test
    public void importDBCredentials() throws Exception {
        // alice exists before the credential file and frank does not, so the credential line for
        // frank creates him.
        commitPrincipals("add,Sales,alice");

        IUpdateResult result = commit(FileType.DB_CREDENTIAL,
                "add,alice,db_alice,pw1",
                "add,frank,db_frank,pw2",
                "remove,nobody").getUpdateResult();

        // frank prints without fullName and emailAddress, unlike alice, who was created from a
        // principal file.
        assertEquals("User 1 'alice', fullName=, emailAddress=, newPassword=, " + ALICE_ADDED
                + ", profileStrings={DBUSER=db_alice}, secondaryCredentials={DBPASS=pw1}", find("User", "alice"));
        assertEquals("User 3 'frank', newPassword=, " + ALICE_ADDED.replace("alice", "frank")
                + ", profileStrings={DBUSER=db_frank}, secondaryCredentials={DBPASS=pw2}", find("User", "frank"));
        // Removing credentials from a missing user is an update warning keyed by message with the
        // user's name, not a commit error.
        assertEquals(Collections.singletonMap(
                "The database credentials cannot be removed: the user does not exist.",
                Collections.singleton("nobody")), result.getUpdateWarnings());

        // The removal takes away the DBUSER profile string and the DBPASS credential and leaves
        // the rest of each user unchanged.
        commit(FileType.DB_CREDENTIAL, "remove,alice", "remove,frank");

        assertEquals("User 1 'alice', fullName=, emailAddress=, newPassword=, " + ALICE_ADDED, find("User", "alice"));
        assertEquals("User 3 'frank', newPassword=, " + ALICE_ADDED.replace("alice", "frank"), find("User", "frank"));
    }

    @Test
    public void lastDBCredentialLineOfANewUserWins() throws Exception {
        // For users that are not yet in the store, the last line per name decides the result.
        // frank ends with db_frank2/pw2, and gina's last line is a remove, so she is created
        // without credentials.
        commit(FileType.DB_CREDENTIAL,
                "add,frank,db_frank,pw1", "remove,frank", "add,frank,db_frank2,pw2",
                "add,gina,db_gina,pw", "remove,gina");

        assertEquals("User 1 'frank', newPassword=, " + ALICE_ADDED.replace("alice", "frank")
                + ", profileStrings={DBUSER=db_frank2}, secondaryCredentials={DBPASS=pw2}", find("User", "frank"));
        assertEquals("User 2 'gina', newPassword=, " + ALICE_ADDED.replace("alice", "gina"), find("User", "gina"));
    }

    @Test
    public void existingPrincipalsAreUpdated() throws Exception {
        commitPrincipals(
                "add,Sales,,Old,,,Region,EU",
                "add,Sales,alice,Alice,pw1,a@example.com,Region,EMEA");

        commitPrincipals(
                "add,Sales,,New,,,Region,US",
                "add,Support,alice,Alice B,pw2,b@example.com,Region,APAC");

        // The second file updates Sales in place, keeping ID 1, with a new description and profile
        // value. Adding alice to Support leaves her in Sales too.
        assertEquals("UserGroup 1 'Sales', description=New, users=[3], "
                + "profileValues=[2{CrystalReport=US, Webi=US}]", find("UserGroup", "Sales"));
        assertEquals("User 3 'alice', fullName=Alice B, emailAddress=b@example.com, newPassword=pw2, "
                + ALICE_ADDED + ", profileValues=[2{CrystalReport=APAC, Webi=APAC}]", find("User", "alice"));
        assertEquals("UserGroup 4 'Support', users=[3]", find("UserGroup", "Support"));
    }

    @Test
    public void removals() throws Exception {
        // Before the second file, the store holds alice, bob, Sales and Temp.
        commitPrincipals("add,Sales,alice", "add,Sales,bob", "add,Temp,,Temp group");

        // carol is added and removed within the same file and never appears. nobody and Ghosts are
        // absent, so they are reported as not found. bob is removed and then re-added, so he comes
        // back as new user 7. dora is new and her last line is an add.
        IUpdateResult result = commitPrincipals(
                "add,Support,carol",
                "remove,,carol",
                "remove,,alice",
                "remove,Temp",
                "remove,,nobody",
                "remove,Ghosts",
                "add,Support,bob",
                "remove,,bob",
                "add,Support,bob",
                "add,Support,dora",
                "remove,,dora",
                "add,Support,dora");

        // carol is missing from this set even though she was removed, because she was added
        // earlier in the same file.
        assertEquals(new HashSet<>(Arrays.asList("nobody", "Ghosts")),
                result.getRemovalResult().getObjectsNotFound());
        assertNull(find("User", "alice"));
        assertNull(find("User", "carol"));
        assertNull(find("UserGroup", "Temp"));
        // Sales loses all its users: alice is removed, and bob's old object is replaced by a new
        // one.
        assertEquals("UserGroup 2 'Sales'", find("UserGroup", "Sales"));
        assertEquals("UserGroup 6 'Support', users=[5, 7]", find("UserGroup", "Support"));
        assertEquals("User 7 'bob', fullName=, emailAddress=, newPassword=, " + ALICE_ADDED.replace("alice", "bob"),
                find("User", "bob"));
        assertEquals("User 5 'dora', fullName=, emailAddress=, newPassword=, " + ALICE_ADDED.replace("alice", "dora"),
                find("User", "dora"));
    }

    @Test
    public void largeFilesAreCommittedInBatches() throws Exception {
        // 401 lines give 401 users in one group.
        String[] lines = new String[401];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "add,Sales,user" + i;
        }

        IReadAndCommitResult result = commit(FileType.PRINCIPAL_INFO, lines);

        assertEquals(401, result.getReadResult().getLineCount());
        Map<String, Integer> attempts = new HashMap<>();
        attempts.put("User", 401);
        attempts.put("UserGroup", 2);
        // The Sales group takes two commit attempts, so the file is committed in more than one
        // batch.
        assertEquals(attempts, result.getUpdateResult().getCommitAttemptCounts());
        // listObjects prints one line per object: 401 users plus the single group make 402.
        assertEquals(402, store.listObjects().split(System.lineSeparator()).length);
        // The text "UserGroup n 'Sales', users=[a, b, ...]" holds one comma after the name and 400
        // commas between 401 IDs. The split therefore gives 402 parts, and minus 1 gives 401.
        assertEquals(401, find("UserGroup", "Sales").split(",").length - 1);
    }

    @Test
    public void nameClashIgnoringCaseIsACommitError() throws Exception {
        // A user named Alice with a capital A exists before alice is added.
        commitPrincipals("add,Sales,Alice");

        IUpdateResult result = commitPrincipals("add,Sales,alice");

        Map<String, Set<Integer>> errors = result.getCommitErrors();
        // The clash is a commit error keyed by its message, and resolveNames maps the failing IDs
        // back to the name from the file.
        assertEquals(Collections.singleton("A User named 'alice' already exists."), errors.keySet());
        assertEquals(Collections.singleton("alice"), result.resolveNames(errors.values().iterator().next()));
        // The first 14 characters show that the stored user keeps ID 1 and the name Alice.
        assertEquals("User 1 'Alice'", find("User", "alice").substring(0, 14));
    }
}
