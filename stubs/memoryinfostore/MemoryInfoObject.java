/*
 * Stand-in for the InfoStore's server, which can't be had here: the objects that the in-memory
 * store holds, of kind User, UserGroup and Profile.
 */
package memoryinfostore;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.user.IUserAliases;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;
import com.torvevia.sdk.plugin.desktop.common.ISystemPrincipal;
import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.profile.IProfileValue;
import com.torvevia.sdk.plugin.desktop.profile.IProfileValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * An object of the in-memory store. Each kind keeps all that is set on it, and copies it whole.
 */
public abstract class MemoryInfoObject implements IInfoObject, IInternalInfoObject {

    private final int id;
    private final String cuid;
    private final String kind;
    private String title;
    private boolean isNew = true;

    private MemoryInfoObject(int id, String cuid, String kind) {
        this.id = id;
        this.cuid = cuid;
        this.kind = kind;
    }

    private MemoryInfoObject(MemoryInfoObject other) {
        this(other.id, other.cuid, other.kind);
        title = other.title;
        isNew = other.isNew;
    }

    /**
     * @return a new object of the given kind, or null for a kind this store does not hold.
     */
    static MemoryInfoObject newObject(String kind, int id, String cuid) {
        switch (kind) {
            case "User":
                return new User(id, cuid);
            case "UserGroup":
                return new UserGroup(id, cuid);
            case "Profile":
                return new Profile(id, cuid);
            default:
                return null;
        }
    }

    /**
     * @return an independent copy: changes to it do not reach this object.
     */
    abstract MemoryInfoObject copy();

    /**
     * Appends each field that is set, as ", name=value".
     */
    abstract void describeFields(StringBuilder text);

    public int getID() {
        return id;
    }

    public String getCUID() {
        return cuid;
    }

    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNew() {
        return isNew;
    }

    void setStored() {
        isNew = false;
    }

    /**
     * @return the kind, ID, title and each field that is set.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(kind + " " + id + " '" + title + "'");
        describeFields(text);
        return text.toString();
    }

    static void describe(StringBuilder text, String name, Object value) {
        if (null != value && !(value instanceof Map && ((Map<?, ?>) value).isEmpty())
                && !(value instanceof Collection && ((Collection<?>) value).isEmpty())) {
            text.append(", ").append(name).append('=').append(value);
        }
    }

    private abstract static class Principal extends MemoryInfoObject implements ISystemPrincipal {

        private final ProfileValues profileValues;

        private Principal(int id, String cuid, String kind) {
            super(id, cuid, kind);
            profileValues = new ProfileValues();
        }

        private Principal(Principal other) {
            super(other);
            profileValues = other.profileValues.copy();
        }

        public IProfileValues getProfileValues() {
            return profileValues;
        }

        @Override
        void describeFields(StringBuilder text) {
            describe(text, "profileValues", profileValues);
        }
    }

    static final class User extends Principal implements IUser {

        private String newPassword;
        private Boolean passwordToChangeAtNextLogon;
        private Boolean passwordChangeAllowed;
        private Integer connection;
        private String fullName;
        private String emailAddress;
        private final Map<String, Boolean> aliases = new TreeMap<>();
        private final Map<String, String> profileStrings = new TreeMap<>();
        private final Map<String, String> secondaryCredentials = new TreeMap<>();

        private User(int id, String cuid) {
            super(id, cuid, "User");
        }

        private User(User other) {
            super(other);
            newPassword = other.newPassword;
            passwordToChangeAtNextLogon = other.passwordToChangeAtNextLogon;
            passwordChangeAllowed = other.passwordChangeAllowed;
            connection = other.connection;
            fullName = other.fullName;
            emailAddress = other.emailAddress;
            aliases.putAll(other.aliases);
            profileStrings.putAll(other.profileStrings);
            secondaryCredentials.putAll(other.secondaryCredentials);
        }

        @Override
        User copy() {
            return new User(this);
        }

        public void setNewPassword(String password) {
            newPassword = password;
        }

        public void setPasswordToChangeAtNextLogon(boolean toChange) {
            passwordToChangeAtNextLogon = toChange;
        }

        public void setPasswordChangeAllowed(boolean allowed) {
            passwordChangeAllowed = allowed;
        }

        public void setConnection(int connection) {
            this.connection = connection;
        }

        public IUserAliases getAliases() {
            return (alias, flag) -> aliases.put(alias, flag);
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public void setProfileString(String name, String value) {
            profileStrings.put(name, value);
        }

        public void removeProfileString(String name) {
            profileStrings.remove(name);
        }

        public void addSecondaryCredential(String name, String value) {
            secondaryCredentials.put(name, value);
        }

        public void removeSecondaryCredential(String name) {
            secondaryCredentials.remove(name);
        }

        @Override
        void describeFields(StringBuilder text) {
            describe(text, "fullName", fullName);
            describe(text, "emailAddress", emailAddress);
            describe(text, "newPassword", newPassword);
            describe(text, "passwordToChangeAtNextLogon", passwordToChangeAtNextLogon);
            describe(text, "passwordChangeAllowed", passwordChangeAllowed);
            describe(text, "connection", connection);
            describe(text, "aliases", aliases);
            describe(text, "profileStrings", profileStrings);
            describe(text, "secondaryCredentials", secondaryCredentials);
            super.describeFields(text);
        }
    }

    static final class UserGroup extends Principal implements IUserGroup {

        private String description;
        private final Set<Integer> users = new TreeSet<>();

        private UserGroup(int id, String cuid) {
            super(id, cuid, "UserGroup");
        }

        private UserGroup(UserGroup other) {
            super(other);
            description = other.description;
            users.addAll(other.users);
        }

        @Override
        UserGroup copy() {
            return new UserGroup(this);
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Set<Integer> getUsers() {
            return users;
        }

        @Override
        void describeFields(StringBuilder text) {
            describe(text, "description", description);
            describe(text, "users", users);
            super.describeFields(text);
        }
    }

    static final class Profile extends MemoryInfoObject implements IProfile {

        private Profile(int id, String cuid) {
            super(id, cuid, "Profile");
        }

        private Profile(Profile other) {
            super(other);
        }

        @Override
        Profile copy() {
            return new Profile(this);
        }

        @Override
        void describeFields(StringBuilder text) {
        }
    }

    /**
     * A principal's profile values: a raw list of ProfileValue.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static final class ProfileValues extends ArrayList implements IProfileValues {

        private static final long serialVersionUID = 1L;

        public IProfileValue add(int profileId) {
            ProfileValue value = new ProfileValue(profileId);
            add(value);
            return value;
        }

        private ProfileValues copy() {
            ProfileValues result = new ProfileValues();
            for (Object value : this) {
                result.add(((ProfileValue) value).copy());
            }
            return result;
        }
    }

    /**
     * The value of one profile for a principal: a formula per kind of document.
     */
    private static final class ProfileValue implements IProfileValue {

        private final int profileId;
        private final Map<String, String> formulas = new TreeMap<>();

        private ProfileValue(int profileId) {
            this.profileId = profileId;
        }

        private ProfileValue copy() {
            ProfileValue result = new ProfileValue(profileId);
            result.formulas.putAll(formulas);
            return result;
        }

        public int getProfileID() {
            return profileId;
        }

        public void setFormula(String kind, String formula) {
            formulas.put(kind, formula);
        }

        @Override
        public String toString() {
            return profileId + formulas.toString();
        }
    }
}
