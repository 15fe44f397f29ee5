/*
 * Stand-in for the InfoStore's server, which can't be had here: a small working InfoStore that
 * holds its objects in memory.
 */
package memoryinfostore;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CommitMode;
import com.crystaldecisions.sdk.occa.infostore.ICommitErrors;
import com.crystaldecisions.sdk.occa.infostore.ICommitResult;
import com.crystaldecisions.sdk.occa.infostore.ICommitResultInfo;
import com.crystaldecisions.sdk.occa.infostore.ICommitWarnings;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds users, groups and profiles by ID. Names are compared ignoring case. Changes reach the
 * store only through a commit: a query hands out independent copies.
 */
public class MemoryInfoStore implements IInternalInfoStore {

    private static final Pattern SELECT = Pattern.compile(
            "select TOP (\\d+) (.+?) from CI_SYSTEMOBJECTS where (.+)", Pattern.DOTALL);

    private static final Pattern BY_IDS = Pattern.compile("SI_ID in \\((\\d+(?:,\\d+)*)\\)");

    private final Map<Integer, MemoryInfoObject> objects = new TreeMap<>();

    private int lastId = 0;

    /**
     * Understands the two queries that the import builds, by kind and names and by IDs.
     */
    public IInfoObjects query(String query) throws SDKException {
        // Only the two query shapes that the import builds are understood in this stub, matched
        // literally with exact spacing. Any other query, even one the real InfoStore's query
        // language accepts, gives an SDKException.
        Matcher select = SELECT.matcher(query);
        if (!select.matches()) {
            throw new SDKException("Query not understood: " + query);
        }
        int topN = Integer.parseInt(select.group(1));
        Matcher byIds = BY_IDS.matcher(select.group(3));
        List<MemoryInfoObject> found = new ArrayList<>();
        if ("SI_ID".equals(select.group(2)) && byIds.matches()) {
            Set<Integer> ids = new HashSet<>();
            for (String id : byIds.group(1).split(",")) {
                ids.add(Integer.valueOf(id));
            }
            for (MemoryInfoObject object : objects.values()) {
                if (ids.contains(object.getID())) {
                    found.add(object.copy());
                }
            }
        } else {
            Map<String, Set<String>> kindToNames = parseNames(query, select.start(3));
            for (MemoryInfoObject object : objects.values()) {
                Set<String> names = kindToNames.get(object.getKind());
                if (null != names && names.contains(object.getTitle())) {
                    found.add(object.copy());
                }
            }
        }
        return new MemoryInfoObjects(found.subList(0, Math.min(topN, found.size())));
    }

    /**
     * Reads (SI_KIND='K' and SI_NAME in ('a','o''b')) or (...) from the given position to the end.
     */
    private static Map<String, Set<String>> parseNames(String query, int position) throws SDKException {
        QueryReader reader = new QueryReader(query, position);
        Map<String, Set<String>> kindToNames = new TreeMap<>();
        do {
            reader.expect("(SI_KIND=");
            String kind = reader.quoted();
            reader.expect(" and SI_NAME in (");
            Set<String> names = kindToNames.get(kind);
            if (null == names) {
                names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                kindToNames.put(kind, names);
            }
            do {
                names.add(reader.quoted());
            } while (reader.skip(","));
            reader.expect("))");
        } while (reader.skip(" or "));
        if (!reader.atEnd()) {
            throw reader.notUnderstood();
        }
        return kindToNames;
    }

    public ObjectID_Ex[] getNewIDs(int count) {
        ObjectID_Ex[] ids = new ObjectID_Ex[count];
        for (int i = 0; i < count; i++) {
            ++lastId;
            // In this stub, IDs count up from 1 and each CUID is built from its ID. In the real
            // InfoStore, the server hands out both.
            ids[i] = new ObjectID_Ex(lastId, "CUID-" + lastId);
        }
        return ids;
    }

    public IInfoObject newInfoObject(String kind, ObjectID_Ex id) throws SDKException {
        MemoryInfoObject object = MemoryInfoObject.newObject(kind, id.id, id.cuid);
        // Only User, UserGroup and Profile can be made in this stub, and any other kind gives an
        // SDKException. The real InfoStore makes objects of many more kinds.
        if (null == object) {
            throw new SDKException("Unknown kind: " + kind);
        }
        return object;
    }

    /**
     * Removes the deleted objects, then stores the others. A new object whose title another
     * object of its kind holds, ignoring case, is refused with a commit error.
     */
    public ICommitResult commit(IInfoObjects infoObjects, boolean flag, CommitMode mode) {
        MemoryInfoObjects held = (MemoryInfoObjects) infoObjects;
        Set<Integer> deletedIds = new HashSet<>();
        for (Object object : held) {
            if (held.isDeleted(object)) {
                deletedIds.add(((IInfoObject) object).getID());
                objects.remove(((IInfoObject) object).getID());
            }
        }
        final List<ICommitResultInfo> errors = new ArrayList<>();
        for (Object heldObject : held) {
            MemoryInfoObject object = (MemoryInfoObject) heldObject;
            if (held.isDeleted(object)) {
                continue;
            }
            if (object.isNew() && null != findOther(object)) {
                errors.add(new CommitResultInfo(object.getID(), "A " + object.getKind() + " named '"
                        + object.getTitle() + "' already exists."));
                continue;
            }
            object.setStored();
            objects.put(object.getID(), object.copy());
        }
        // A deleted user leaves every group, also those stored by this commit.
        for (MemoryInfoObject object : objects.values()) {
            if (object instanceof MemoryInfoObject.UserGroup) {
                ((MemoryInfoObject.UserGroup) object).getUsers().removeAll(deletedIds);
            }
        }
        return new ICommitResult() {
            // This stub never reports a fatal exception or a warning from a commit, while the real
            // commit result can carry both.
            public SDKException getFatalException() {
                return null;
            }

            public ICommitErrors getErrors() {
                return errors::iterator;
            }

            public ICommitWarnings getWarnings() {
                return Collections.<ICommitResultInfo>emptyList()::iterator;
            }
        };
    }

    /**
     * @return the stored object, other than the given one, of its kind and title, ignoring case.
     */
    private MemoryInfoObject findOther(MemoryInfoObject object) {
        for (MemoryInfoObject other : objects.values()) {
            if (other.getID() != object.getID() && other.getKind().equals(object.getKind())
                    && other.getTitle().equalsIgnoreCase(object.getTitle())) {
                return other;
            }
        }
        return null;
    }

    /**
     * @return each stored object on a line of its own, in the order of their IDs.
     */
    public String listObjects() {
        StringBuilder text = new StringBuilder();
        for (MemoryInfoObject object : objects.values()) {
            text.append(object).append(System.lineSeparator());
        }
        return text.toString();
    }

    private static final class CommitResultInfo implements ICommitResultInfo {

        private final Set<Integer> ids;
        private final String message;

        private CommitResultInfo(int id, String message) {
            this.ids = Collections.singleton(id);
            this.message = message;
        }

        public Set<Integer> getIDs() {
            return ids;
        }

        public String getLocalizedMessage(Locale locale) {
            return message;
        }
    }

    /**
     * Reads a query's where clause: literal text and quoted names, where '' is one quote.
     */
    private static final class QueryReader {

        private final String text;
        private int position;

        private QueryReader(String text, int position) {
            this.text = text;
            this.position = position;
        }

        private boolean skip(String expected) {
            if (!text.startsWith(expected, position)) {
                return false;
            }
            position += expected.length();
            return true;
        }

        private void expect(String expected) throws SDKException {
            if (!skip(expected)) {
                throw notUnderstood();
            }
        }

        private String quoted() throws SDKException {
            expect("'");
            StringBuilder value = new StringBuilder();
            while (true) {
                int end = text.indexOf('\'', position);
                if (-1 == end) {
                    throw notUnderstood();
                }
                value.append(text, position, end);
                position = end + 1;
                if (!skip("'")) {
                    return value.toString();
                }
                value.append('\'');
            }
        }

        private boolean atEnd() {
            return position == text.length();
        }

        private SDKException notUnderstood() {
            return new SDKException("Query not understood at " + position + ": " + text);
        }
    }
}
