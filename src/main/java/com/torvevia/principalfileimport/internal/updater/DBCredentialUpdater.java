/*
 * Applies database credential lines to users. An add stores the database user name as a profile
 * string and the password as a secondary credential, and a remove clears both. The users a batch
 * names are loaded or created through a UserAndGroupCache wrapped in TwoCommitPassCache.
 * Credential changes for users that are new in the batch are held back until the first commit has
 * saved those users, then applied to freshly queried copies in a second strict commit; existing
 * users are changed directly on the cached objects.
 */
package com.torvevia.principalfileimport.internal.updater;

import com.torvevia.principalfileimport.internal.line.DBCredentialLine;
import com.torvevia.principalfileimport.internal.updater.cache.ICacheOperations;
import com.torvevia.principalfileimport.internal.updater.cache.IInfoObjectCache;
import com.torvevia.principalfileimport.internal.updater.cache.UserAndGroupCache;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CommitMode;
import com.crystaldecisions.sdk.occa.infostore.ICommitResult;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DBCredentialUpdater extends BaseUpdater<DBCredentialUpdater.TwoCommitPassCache, DBCredentialLine> {

    /**
     * Profile string key that holds the database user name.
     */
    private final static String DBUSER = "DBUSER";
    /**
     * Secondary credential key that holds the database password.
     */
    private final static String DBPASS = "DBPASS";
    
    public DBCredentialUpdater(IInternalInfoStore internalInfoStore, Iterable<? extends DBCredentialLine> lines) {
        super(internalInfoStore, lines);
    }

    @Override
    protected TwoCommitPassCache createCache(IInternalInfoStore internalInfoStore,
                                             Collection<? extends DBCredentialLine> batch) 
      throws SDKException {
        ICacheOperations firstPassCacheOperations = UserAndGroupCache.createCacheOperations();        
        
        // The returned property name is passed to the cache as an extra property to load.
        String extraQueryProps = populateCacheOperations(batch, firstPassCacheOperations);
        
        UserAndGroupCache firstPassCache = new UserAndGroupCache(internalInfoStore, extraQueryProps, firstPassCacheOperations);
        
        return new TwoCommitPassCache(internalInfoStore, firstPassCache);
    }
    
    protected String populateCacheOperations(Collection<? extends DBCredentialLine> batch,
                                             ICacheOperations firstPassCacheOperations) {
        boolean isUpdatingUsers = false;
        // Every line queues its user under the User kind, whatever its action.
        for (DBCredentialLine curLine : batch) {
            firstPassCacheOperations.queueToUpdate("User", curLine.getUserName());
            isUpdatingUsers = true;
        }
        
        // Null only for an empty batch, and BaseUpdater never builds a cache for an empty batch,
        // so SI_DATA is what reaches the cache.
        if(isUpdatingUsers) {
        	return "SI_DATA";
        }
        
        return null;
    }

    @Override
    protected void updateFromLine(TwoCommitPassCache cache, 
                                  DBCredentialLine line,
                                  ILineResultFactory lineResultFactory) 
      throws SDKException {

        switch (line.getAction()) {
        case ADD:
            // The user may be created by this call, which is why the password goes through the
            // cache rather than straight onto the object.
            IUser existingOrNewUser = cache.getOrCreateUser(line.getUserName());
            existingOrNewUser.setProfileString(DBUSER, line.getDBUserName());
            cache.addSecondaryCredential(existingOrNewUser, line.getDBPassword());
            break;
        case REMOVE:
            IUser existingUser = cache.getExistingUser(line.getUserName());
            // Removing credentials from a user that does not exist is reported as a warning under
            // that user name, and the line is otherwise skipped.
            if (null == existingUser) {            
                lineResultFactory.addUpdateWarning(line.getUserName(), "updater.dbCredential.warning.removingProfileValueFromNonExistingUser");
                break;
            }
            existingUser.removeProfileString(DBUSER);
            cache.removeSecondaryCredential(existingUser);
            break;
        default:
            // Only ADD and REMOVE are handled; any other action is treated as a programming error.
            throw new IllegalStateException();
        }
        
    }
    
    public static class TwoCommitPassCache implements IInfoObjectCache {
        
        /**
         * Holds the users and groups for the first commit; every lookup and delete is delegated to
         * it.
         */
        private final UserAndGroupCache firstPassCache;
        
        private final IInternalInfoStore internalInfoStore;
            
        /**
         * Maps a user ID to its database password, for users that were new when the add was
         * requested.
         */
        private final Map<Integer, String> delayedSecondaryCredentialAdds = new HashMap<Integer, String>();
        
        /**
         * IDs of new users whose credential removal waits for the second pass. An ID is never here
         * and in the map above at once, because addSecondaryCredential and
         * removeSecondaryCredential each first drop the ID from the other collection.
         */
        private final Set<Integer> delayedSecondaryCredentialRemoves = new HashSet<Integer>();
        
        public TwoCommitPassCache(IInternalInfoStore internalInfoStore, UserAndGroupCache firstPassCache) {
            this.firstPassCache = firstPassCache;
            this.internalInfoStore = internalInfoStore;
        }

        public UpdateResult commit(Locale locale) throws SDKException {
          UpdateResult baseUpdateResult = firstPassCache.commit(locale);
          
          // After a fatal first-pass failure the delayed credential changes are not applied.
          if (null != baseUpdateResult.getCommitFatalException()) {
              return baseUpdateResult;
          }
          
          if (delayedSecondaryCredentialAdds.isEmpty() && delayedSecondaryCredentialRemoves.isEmpty()) {
              return baseUpdateResult;
          }
              
          // Because the two collections never share an ID, TOP equals the number of users in the
          // query; for example adds for IDs 5 and 9 plus a remove for 12 give TOP 3 and SI_ID in
          // (5,9,12).
          int topN = delayedSecondaryCredentialAdds.size() + delayedSecondaryCredentialRemoves.size(); 
          StringBuilder queryStr = new StringBuilder("select TOP " + topN + " SI_ID from CI_SYSTEMOBJECTS where SI_ID in (");
          for (Integer curUserId : delayedSecondaryCredentialAdds.keySet()) {
              queryStr.append(curUserId).append(',');
          }
          for (Integer curUserId : delayedSecondaryCredentialRemoves) {
              queryStr.append(curUserId).append(',');
          }
          // Turns the trailing comma into the closing parenthesis; at least one ID is present
          // because the empty case returned earlier.
          queryStr.setCharAt(queryStr.length() - 1, ')');
          
          IInfoObjects userObjs = internalInfoStore.query(queryStr.toString());
          for (Object curUserObj : userObjs) {
              IUser user = (IUser)curUserObj;
              int userId = user.getID();
              // An ID that is not in the remove set must come from the add map, since only IDs
              // from the two collections were queried.
              if (delayedSecondaryCredentialRemoves.contains(userId)) {
                  user.removeSecondaryCredential(DBPASS);
              } else {
                  String dbPassword = delayedSecondaryCredentialAdds.get(userId);
                  assert null != dbPassword;
                  user.addSecondaryCredential(DBPASS, dbPassword);
              }
          }
          // Cleared before the second commit, so a later commit on this cache finds nothing
          // delayed.
          delayedSecondaryCredentialAdds.clear();
          delayedSecondaryCredentialRemoves.clear();
          
          // The second commit covers only the queried users, in strict mode, and its per-object
          // outcome is added after the first-pass result.
          ICommitResult sdkCommitResult = internalInfoStore.commit(userObjs, false, CommitMode.STRICT);
          UpdateResult updateResult = new UpdateResult();
          updateResult.merge(baseUpdateResult);
          updateResult.addCommitResult(userObjs, sdkCommitResult, locale);
          
          return updateResult;
        }

        public IInfoObject getOrCreate(String objectKind, String objectName) throws SDKException {
            return firstPassCache.getOrCreate(objectKind, objectName);
        }

        public IUser getExistingUser(String userName) {
            return firstPassCache.getExistingUser(userName);
        }

        public IUser getOrCreateUser(String userName) throws SDKException {
            return firstPassCache.getOrCreateUser(userName);
        }

        public IUserGroup getOrCreateGroup(String groupName) throws SDKException {
            return firstPassCache.getOrCreateGroup(groupName);
        }

        public void delete(String objectKind, String objectName) throws SDKException {
            firstPassCache.delete(objectKind, objectName);
        }

        public void deleteUser(String userName) throws SDKException {
            firstPassCache.deleteUser(userName);
        }

        public void deleteGroup(String groupName) throws SDKException {
            firstPassCache.deleteGroup(groupName);
        }

        public void addSecondaryCredential(IUser user, String dbPassword) throws SDKException {
            int userId = user.getID();
            delayedSecondaryCredentialRemoves.remove(userId);
            // For a user that is new in this batch the password is held under its ID and applied
            // after the first commit; an existing user receives it at once.
            if (((IInternalInfoObject)user).isNew()) {
                delayedSecondaryCredentialAdds.put(userId, dbPassword);    
            } else {
                user.addSecondaryCredential(DBPASS, dbPassword);
            }
        }

        public void removeSecondaryCredential(IUser user) throws SDKException {
            int userId = user.getID();
            delayedSecondaryCredentialAdds.remove(userId);
            // Same split as for adds: a removal for a new user waits for the second pass, and an
            // existing user loses the credential at once.
            if (((IInternalInfoObject)user).isNew()) {
                delayedSecondaryCredentialRemoves.add(userId);    
            } else {
                user.removeSecondaryCredential(DBPASS);
            }
        }
        
    }

}
