/*
 * Applies principal lines that add or remove users and groups, optionally setting a profile value
 * on the principal. populateCacheOperations first queues each named user, group and profile for
 * update or delete and picks the extra properties to load. updateFromLine then sets user details,
 * the group description, group membership and profile formulas on the cached objects. An added
 * user is always placed into its line's group, and PrincipalInfoUpdaterCache records these
 * memberships so that removing the same user later in the batch also takes it out of those groups.
 */
package com.torvevia.principalfileimport.internal.updater;

import com.torvevia.principalfileimport.internal.line.PrincipalInfoLine;
import com.torvevia.principalfileimport.internal.updater.cache.ICacheOperations;
import com.torvevia.principalfileimport.internal.updater.cache.UserAndGroupAndProfileCache;
import com.torvevia.sdk.plugin.desktop.common.ISystemPrincipal;
import com.torvevia.sdk.plugin.desktop.profile.IProfileValue;
import com.torvevia.sdk.plugin.desktop.profile.IProfileValues;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrincipalInfoUpdater extends BaseUpdater<PrincipalInfoUpdater.PrincipalInfoUpdaterCache, PrincipalInfoLine>  {
    
    /**
     * Report kinds whose profile formula receives the line's profile value; every kind gets the
     * same text.
     */
    private static final Collection<String> PROFILE_FORMULA_KINDS_TO_SET;
    
    static {
        String crystalReportKind = "CrystalReport";
        String webIKind = "Webi";
        PROFILE_FORMULA_KINDS_TO_SET = Collections.unmodifiableList(Arrays.asList(new String[] {
                crystalReportKind,
                webIKind
                }));
    }
    
    public PrincipalInfoUpdater(IInternalInfoStore internalInfoStore, Iterable<? extends PrincipalInfoLine> lines) {
        super(internalInfoStore, lines);
    }
    
    @Override
    protected PrincipalInfoUpdaterCache createCache(IInternalInfoStore internalInfoStore, 
                                                    Collection<? extends PrincipalInfoLine> batch) 
                                                throws SDKException {        
        ICacheOperations cacheOperations = UserAndGroupAndProfileCache.createCacheOperations();  
            
        // Yields SI_GROUP_MEMBERS, the profile properties, both, or an empty string.
        String extraQueryProps = populateCacheOperations(batch, cacheOperations);
        
        return new PrincipalInfoUpdaterCache(internalInfoStore, extraQueryProps, cacheOperations);
    }

    private String populateCacheOperations(Collection<? extends PrincipalInfoLine> batch,
                                           ICacheOperations cacheOperations) {
        boolean isUpdatingGroup = false;
        boolean hasProfileValue = false;
        for (PrincipalInfoLine curLine : batch) {
            // An add for a user also queues the user's group, since that user is always made a
            // member of it.
            switch (curLine.getAction()) {
            case ADD:
                if (curLine.isGroupRecord()) {
                    cacheOperations.queueToUpdate("UserGroup", curLine.getGroupName());
                    isUpdatingGroup = true;
                } else {
                    cacheOperations.queueToUpdate("User", curLine.getUserName());                    
                    cacheOperations.queueToUpdate("UserGroup", curLine.getGroupName());
                    isUpdatingGroup = true;
                }
                if (curLine.hasProfileValue()) {
                    hasProfileValue = true;
                    cacheOperations.queueToUpdate("Profile", curLine.getProfileName());
                }
                break;
            // Removals only queue deletes; profiles are not touched.
            case REMOVE:
                if (curLine.isGroupRecord()) {
                    cacheOperations.queueToDelete("UserGroup", curLine.getGroupName());
                } else {
                    cacheOperations.queueToDelete("User", curLine.getUserName());
                }
                break;
            default:
                // Only ADD and REMOVE are valid actions.
                throw new IllegalStateException();
            }
        }
        
        StringBuilder queryProps = new StringBuilder();
        // Example: a batch with a user add carrying a profile value yields "SI_GROUP_MEMBERS,
        // SI_PRINCIPAL_PROFILES, SI_PROFILE_VALUES"; a batch of only removes yields an empty
        // string.
        if (isUpdatingGroup) {
            queryProps.append("SI_GROUP_MEMBERS");
        }
        
        if (hasProfileValue) {
            if (queryProps.length() > 0) {
                queryProps.append(", ");
            }
            queryProps.append("SI_PRINCIPAL_PROFILES, SI_PROFILE_VALUES");
        }
        
        return queryProps.toString();
    }
    
    @Override
    protected void updateFromLine(PrincipalInfoUpdaterCache cache, 
                                  PrincipalInfoLine line, 
                                  ILineResultFactory lineResultFactory)
        throws SDKException {
        
        switch (line.getAction()) {
        case ADD:
            IUserGroup group;
            if (line.isGroupRecord()) {
                group = cache.getOrCreateGroup(line.getGroupName());
                group.setDescription(line.getGroupDescription());

                addProfileValue(cache, group, line);
            } else {
                IUser user = cache.getOrCreateUser(line.getUserName());
                user.setFullName(line.getUserFullName());
                // The password is set on every add, including for a user that already exists.
                user.setNewPassword(line.getUserPassword());
                user.setEmailAddress(line.getUserEmail());

                group = cache.getOrCreateGroup(line.getGroupName());
                // The user's ID goes straight into the set returned by getUsers, and the cache
                // records it so the addition can be reversed if the user is removed later in the
                // batch.
                Set<Integer> memberUsers = group.getUsers();
                memberUsers.add(user.getID());
                cache.trackGroupMembershipAddition(line.getUserName(), user.getID(), group);
                
                addProfileValue(cache, user, line);
            }
            break;
        case REMOVE:
            if (line.isGroupRecord()) {
                cache.deleteGroup(line.getGroupName());
            } else {
                cache.deleteUser(line.getUserName());
                // Undoes only the memberships this batch added for the user.
                cache.updateGroupMembershipsAfterUserRemoval(line.getUserName());
            }            
            break;
        default:
            throw new IllegalStateException();
        }
    }

    private static void addProfileValue(UserAndGroupAndProfileCache cache,
                                        ISystemPrincipal principal,
                                        PrincipalInfoLine line)
                                    throws SDKException {
        if (!line.hasProfileValue()) {
            return;
        }
        
        // Creates the profile if missing, then reuses the principal's existing value for that
        // profile ID or adds a new one.
        int profileId = cache.getOrCreateProfile(line.getProfileName()).getID();
        
        IProfileValue profileValueToSet = null;
        IProfileValues profileValues = principal.getProfileValues();
        // IProfileValues is iterated through a raw List, hence the suppressed unchecked warning.
        @SuppressWarnings("unchecked")
        List<IProfileValue> profileValuesColl = profileValues;
        for (IProfileValue curProfileValue : profileValuesColl) {
            if (profileId == curProfileValue.getProfileID()) {
                profileValueToSet = curProfileValue;
                break;
            }
        }
        
        if (null == profileValueToSet) {
            profileValueToSet = profileValues.add(profileId);
        }
        
        // The same profile value is written as the formula for each listed kind.
        for (String curKind : PROFILE_FORMULA_KINDS_TO_SET) {
            profileValueToSet.setFormula(curKind, line.getProfileValue());
        }
    }
    
    public static class PrincipalInfoUpdaterCache extends UserAndGroupAndProfileCache {
        
        // we are tracking all the new group membership additions
        // so that when a user is created and removed in the same file import
        // we update appropriately the group membership we build during this file import
        private final Map<String, GroupMembershipAdditionRecord> userName2membershipAddition = new HashMap<String, GroupMembershipAdditionRecord>();
        
        private PrincipalInfoUpdaterCache(IInternalInfoStore internalInfoStore,
                                          String extraQueryProps,
                                          ICacheOperations cacheOperations) 
          throws SDKException {
            super(internalInfoStore, extraQueryProps, cacheOperations);
        }

        /**
         * A user added to several groups in one batch keeps all of them in one record; the same
         * group added twice is stored twice, which is harmless when removing from a set.
         */
        private void trackGroupMembershipAddition(String userName, int userId, IUserGroup group) {
            GroupMembershipAdditionRecord additionRecord = userName2membershipAddition.get(userName);
            if (null == additionRecord) {
                userName2membershipAddition.put(userName, new GroupMembershipAdditionRecord(userId, group));
            } else {
                additionRecord.addGroup(group);
            }
        }

        private void updateGroupMembershipsAfterUserRemoval(String userName) {
            // Removing the record means a later re-add of the user starts a fresh one; the record
            // is null when the user gained no membership in this batch.
            GroupMembershipAdditionRecord additionRecord = userName2membershipAddition.remove(userName);
            removeUserFromGroupMembership(additionRecord);
        }
        
        private static void removeUserFromGroupMembership(GroupMembershipAdditionRecord additionRecord) {
            if (null == additionRecord) {
                return; 
            }
            for (IUserGroup curGroup : additionRecord.getGroups()) {
                curGroup.getUsers().remove(additionRecord.getUserId());
            }
        }
        
        /**
         * Pairs a user ID with every group the batch added that user to.
         */
        private static class GroupMembershipAdditionRecord {
            
            private final int userId;
            private final Collection<IUserGroup> groups;
            
            public GroupMembershipAdditionRecord(int userId, IUserGroup group) {
                super();
                this.userId = userId;
                groups = new ArrayList<IUserGroup>(2);
                groups.add(group);
            }
             
            public void addGroup(IUserGroup group) {
                groups.add(group);
            }
            
            public int getUserId() {
                return userId;
            }

            public Collection<IUserGroup> getGroups() {
                // Read-only view, so callers cannot change the recorded groups.
                return Collections.unmodifiableCollection(groups);
            }
        }
        
    }

}
