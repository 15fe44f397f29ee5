package com.torvevia.principalfileimport.internal.updater.cache;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The UserAndGroupCache is a cache of IUser and IUserGroup InfoObjects.
 */
public class UserAndGroupCache extends InfoObjectCache
{
    /**
     * Kind list shared by every instance and by createCacheOperations(), so a cache and its
     * operations always work with the same kinds.
     */
    static final Collection<KindInfo> userAndGroupKindInfos;
    static
    {
        // Create only once for all the UserAndGroupCache instances.
        Collection<KindInfo> tempKindInfos = new ArrayList<KindInfo>(2);
        // The kind names "User" and "UserGroup" must match the strings passed to getExisting,
        // getOrCreate and delete below.
        tempKindInfos.add(new KindInfo("User")
        {
            @Override
            protected void initNewObject(IInfoObject infoObj)
            {
                // The cast relies on this KindInfo being used only with "User" objects.
                IUser user = (IUser)infoObj;
                user.setNewPassword("");
                user.setPasswordToChangeAtNextLogon(false);
                user.setPasswordChangeAllowed(true);
                user.setConnection(1);   
                // Set a default Enterprise alias for the user
                String enterpriseAlias = "secEnterprise:" + user.getTitle();
                // The alias is built from the title held at this point; a title of jsmith gives
                // secEnterprise:jsmith.
                user.getAliases().addNew(enterpriseAlias, true);
            }
        });
        // New groups get no extra initialization here.
        tempKindInfos.add(new KindInfo("UserGroup")
        {
            @Override
            protected void initNewObject(IInfoObject infoObj)
            {
            }
        });
        // Read-only so that instances sharing this collection cannot change each other's kinds.
        userAndGroupKindInfos = Collections.unmodifiableCollection(tempKindInfos);
    }

    /**
     * Create a cache of IUser and IUserGroup InfoObjects.
     * @param internalInfoStore The IInfoStore used for modifying and retrieving
     * information.
     * @param cacheOperations the ICacheOperations implementation used by this
     * InfoObjectCache to store and find items in the cache. If createCacheOperations()
     * is used to create the cache operations, UserAndGroupCache instances
     * using the same cache operations instance share the same cache of items.
     * @param extraQueryProps extra properties to return when querying for users or groups.
     * @throws SDKException if an SDK exception occurs while creating the cache
     */
    public UserAndGroupCache(IInternalInfoStore internalInfoStore, String extraQueryProps, 
        ICacheOperations cacheOperations) throws SDKException
    {
        super(internalInfoStore, extraQueryProps, cacheOperations);
    }
    
    /** {@inheritDoc} */
    @Override
    protected Collection<KindInfo> getKindInfos()
    {
        return userAndGroupKindInfos;
    }
    
    /**
     * Get an existing IUser with the specified name, or null if none has been found.
     * 
     * @param userName the name of the user to retrieve and return.
     * @return a reference to an existing user or null if none was found. 
     */
    public IUser getExistingUser(String userName)
    {
        return (IUser)getExisting("User", userName);
    }
    
    /**
     * Get an existing or create a new IUser with the specified name. If an 
     * existing IUser with the specified name was not found, a new user
     * will be created.
     * 
     * @param userName the name of the user to retrieve and return.
     * @return a reference to an existing or a new user.
     * @throws SDKException an SDK exception occurs during the creation of the
     * user. 
     */
    public IUser getOrCreateUser(String userName) throws SDKException
    {
        return (IUser)getOrCreate("User", userName);
    }
    
    /**
     * Get an existing or create a new IUserGroup with the specified name. If an 
     * existing IUserGroup with the specified name was not found, a new group
     * will be created.
     * 
     * @param groupName the name of the group to retrieve and return.
     * @return a reference to an existing or a new user group.
     * @throws SDKException if an SDK exception occurs during the creation of the
     * user group. 
     */
    public IUserGroup getOrCreateGroup(String groupName) throws SDKException
    {
        return (IUserGroup)getOrCreate("UserGroup", groupName);
    }
    
    /**
     * Delete an existing IUser with the specified name from the cache.
     * 
     * @param userName the name of the user to delete.
     * @throws SDKException if an SDK exception occurs during the deletion of the
     * user. 
     */
    public void deleteUser(String userName) throws SDKException
    {
        delete("User", userName);
    }
    
    /**
     * Delete an existing IUserGroup with the specified name from the cache.
     * 
     * @param groupName the name of the group to delete. 
     * @throws SDKException if an SDK exception occurs during the deletion of the
     * user group. 
     */
    public void deleteGroup(String groupName) throws SDKException
    {
        delete("UserGroup", groupName);
    }

    /**
     * Create a default ICacheOperations implementation for the UserAndGroupCache.
     * @return a default ICacheOperations implementation for the UserAndGroupCache.
     */
    public static ICacheOperations createCacheOperations()
    {
        // Built from the same kind list that getKindInfos() returns, so operations created here
        // match any UserAndGroupCache.
        return InfoObjectCache.createCacheOperations(userAndGroupKindInfos);
    }
}
