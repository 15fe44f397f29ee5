/*
 * Extends the user and group cache with the Profile kind, so one query and one commit can cover
 * users, groups and profiles. Callers build operations with createCacheOperations, queue names,
 * pass the operations to the constructor, then fetch profiles through getOrCreateProfile.
 */
package com.torvevia.principalfileimport.internal.updater.cache;

import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * An extension of {@link UserAndGroupCache} used to enqueue changes to users, groups
 * and profiles.
 * 
 *
 */
public class UserAndGroupAndProfileCache
    extends UserAndGroupCache
{
    
    static final Collection< KindInfo > userAndGroupAndProfileKindInfos;

    /**
     * Built once at class load, before any instance exists, so getKindInfos can return it from the
     * superclass constructor.
     */
    static
    {
        final Collection< KindInfo > tempKindInfos =
            new ArrayList< KindInfo >( UserAndGroupCache.userAndGroupKindInfos.size() + 1 );

        tempKindInfos.addAll( UserAndGroupCache.userAndGroupKindInfos );
        
        tempKindInfos.add( new KindInfo( "Profile" ) {

            // New profiles get no setup here; only the title set by getOrCreate is applied.
            @Override
            protected void initNewObject(IInfoObject infoObj) {
            }
            
        } );
        
        userAndGroupAndProfileKindInfos =
            Collections.unmodifiableCollection( tempKindInfos );
    }

    
    public UserAndGroupAndProfileCache( IInternalInfoStore internalInfoStore, 
        String extraQueryProps, ICacheOperations cacheOperations )
    throws SDKException
    {
        super( internalInfoStore, extraQueryProps, cacheOperations );
    }
    
    @Override
    protected Collection< KindInfo > getKindInfos()
    {
        return userAndGroupAndProfileKindInfos;
    }
    
    public IProfile getOrCreateProfile( String profileName )
    throws SDKException
    {
        // The cast throws ClassCastException if the object created or found for kind Profile is
        // not an IProfile.
        return (IProfile)getOrCreate( "Profile", profileName );
    }


    /**
     * Returns a {@link ICacheOperations} that is able to enqueue profiles as well as
     * the user and group kinds of {@link UserAndGroupCache}.
     */
    public static ICacheOperations createCacheOperations()
    {
        // The returned operations cover exactly the kinds this cache describes, so the
        // constructor's kind check passes.
        return InfoObjectCache.createCacheOperations( userAndGroupAndProfileKindInfos );
    }
    
}
