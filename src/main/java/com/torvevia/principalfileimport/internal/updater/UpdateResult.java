/*
 * Collects the outcome of one or more commits of queued principal changes. It holds names that
 * could not be deleted, warnings raised outside a commit, and per-kind counts of objects
 * submitted. It also keeps the first fatal SDK exception, and commit error and warning messages,
 * each mapped to the object ids it concerns. addCommitResult fills it from an SDK commit result
 * and records titles only for ids that appear in those messages, so resolveNames can later turn an
 * error's id set into names. merge folds another instance into this one, so successive commits can
 * be reported as one cumulative result.
 */
package com.torvevia.principalfileimport.internal.updater;

import com.torvevia.principalfileimport.IUpdateResult;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.ICommitErrors;
import com.crystaldecisions.sdk.occa.infostore.ICommitResult;
import com.crystaldecisions.sdk.occa.infostore.ICommitResultInfo;
import com.crystaldecisions.sdk.occa.infostore.ICommitWarnings;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Contains the result of an update operation on {@link IInfoObjectCache}
 *
 */
public class UpdateResult
    implements IUpdateResult
{
    
    /**
     * Titles of committed objects, filled only for ids named in a commit error or warning;
     * resolveNames depends on it.
     */
    private final Map< Integer, String > id2name = new HashMap< Integer, String >();
    
    private final RemovalResult removalResult = new RemovalResult();
    
    /**
     * Keyed by message rather than by object, so one message lists every object name it was raised
     * for.
     */
    private final Map< String, Set< String > > updateWarnings = new HashMap< String, Set< String > >();
    
    /**
     * Counts of objects submitted per kind, summed across commits; MutableInteger lets
     * addCommitAttemptCount add in place without putting a new boxed value.
     */
    private final Map< String, MutableInteger > commitAttemptCounts = new HashMap< String, MutableInteger >();
    
    /**
     * Holds only the first fatal exception seen; setFatalException drops later ones.
     */
    private SDKException commitFatalException = null;
    
    /**
     * Both map a localized message to the set of object ids it was reported for; addResult merges
     * these sets across commits.
     */
    private final Map< String, Set< Integer > > commitErrors = new HashMap< String, Set< Integer > >(), 
        commitWarnings = new HashMap< String, Set< Integer > >();

    
    public RemovalResult getRemovalResult()
    {
        return removalResult;
    }
    
    public Map< String, Set< String > > getUpdateWarnings()
    {
        // Read-only view of the outer map only; the sets inside are the live ones that later
        // warnings extend.
        return Collections.unmodifiableMap( updateWarnings );
    }
    
    public Map< String, Integer > getCommitAttemptCounts()
    {
        // Copies the counters into plain Integers, so callers get a snapshot that later commits do
        // not change.
        final Map< String, Integer > result = new HashMap< String, Integer >( commitAttemptCounts.size() );
        for ( Map.Entry< String, MutableInteger > curEntry : commitAttemptCounts.entrySet() )
        {
            result.put( curEntry.getKey(), curEntry.getValue().value );
        }
        return Collections.unmodifiableMap( result );
    }
    
    public SDKException getCommitFatalException()
    {
        return commitFatalException;
    }
    
    public Map< String, Set< Integer > > getCommitErrors()
    {
        return Collections.unmodifiableMap( commitErrors ); 
    }
    
    public Map< String, Set< Integer > > getCommitWarnings()
    {
        return Collections.unmodifiableMap( commitWarnings );
    }
    
    public Set< String > resolveNames( Set< Integer > ids )
    {
        final Set< String > names = new HashSet< String >( ids.size() ); 

        for ( Integer curId : ids )
        {
            final String curName = id2name.get( curId );
            // Only ids reported in a commit error or warning have a stored title, so passing any
            // other id throws IllegalArgumentException.
            if ( null == curName )
            {
                throw new IllegalArgumentException();
            }
            
            names.add( curName );
        }
        
        return names;
    }
    
    public void addCommitAttemptCount( String kind, int count )
    {
        MutableInteger perKindCount = commitAttemptCounts.get( kind );
        // The first call for a kind starts its counter at count, and later calls add to it; e.g. 3
        // then 2 gives 5.
        if ( null == perKindCount )
        {
            perKindCount = new MutableInteger( count );
            commitAttemptCounts.put( kind, perKindCount );
        }
        else
        {
            perKindCount.value += count;
        }
    }
    
    private void setFatalException( SDKException fatalException )
    {
        // Keeps the first non-null exception; a null argument leaves the field as it is, and once
        // set it is never replaced.
        if ( null == commitFatalException )
        {
            commitFatalException = fatalException;
        }
    }
    
    /**
     * Adds a warning that does not come from commit to this {@link UpdateResult}.
     * 
     * @param objectName object whose update caused the warning.
     * @param warning warning message.
     */
    public void addUpdateWarning( String objectName, String warning )
    {
        // Wraps the single name in a set, so update warnings use the same message-keyed merge as
        // commit messages.
        addResult( updateWarnings, Collections.singleton( objectName ), warning );
    }
    
    public void addCommitResult( IInfoObjects committedObjects, ICommitResult commitResult, Locale locale )
    {
        // Ids that appear in any error or warning; only their titles are kept, so id2name holds
        // just the objects a report may need to name.
        final Set< Integer > idsToSaveNames = new HashSet< Integer >();
        
        setFatalException( commitResult.getFatalException() );

        final ICommitErrors errors = commitResult.getErrors();
        addCommitResultInfos( commitErrors, errors, locale, idsToSaveNames );
        
        final ICommitWarnings warnings = commitResult.getWarnings();
        addCommitResultInfos( commitWarnings, warnings, locale, idsToSaveNames );
        
        // Titles are read from the committed objects themselves after errors and warnings are
        // gathered, because the SDK messages carry only ids.
        for ( Object curObj : committedObjects )
        {
            final IInfoObject curInfoObj = (IInfoObject)curObj;
            if ( idsToSaveNames.contains( curInfoObj.getID() ) )
            {
                id2name.put( curInfoObj.getID(), curInfoObj.getTitle() );
            }
        }
    }
    
    private static void addCommitResultInfos(
        Map< String, Set< Integer > > results, 
        Iterable< ? extends ICommitResultInfo > resultInfos,
        Locale locale,
        Set< Integer > idsToSaveNames )
    {
        // Each info adds its ids under its message localized for locale, and marks those ids so
        // the caller saves their titles.
        for ( ICommitResultInfo curResultInfo : resultInfos )
        {
            final Set< Integer > objIds = curResultInfo.getIDs();
            final String curMsg = curResultInfo.getLocalizedMessage( locale );
            addResult( results, objIds, curMsg );
            
            idsToSaveNames.addAll( objIds );
        }
    }
    
    private static < T > void addResult( Map< String, Set< T > > results, 
        Collection< ? extends T > objectIdentifiers, String resultMsg )
    {
        // A new message gets a fresh set copied from the identifiers; an existing one has them
        // unioned in. E.g. message m with {1,2} then {2,3} ends as {1,2,3}.
        Set< T > existingIds = results.get( resultMsg );
        if ( null == existingIds )
        {
            existingIds = new HashSet< T >( objectIdentifiers );
            results.put( resultMsg, existingIds );
        }
        else
        {
            existingIds.addAll( objectIdentifiers );
        }
    }
    
    /**
     * Folds every part of other into this instance and returns this. This result's fatal exception
     * wins if already set. For an id present in both title maps, other's title replaces this one.
     */
    UpdateResult merge( UpdateResult other )
    {
        for ( String curObjectNotFound : other.getRemovalResult().getObjectsNotFound() )
        {
            this.removalResult.addObjectNotFound( curObjectNotFound );
        }
        
        for ( Map.Entry< String, Set< String > > curOtherUpdateWarningEntry 
            : other.getUpdateWarnings().entrySet() )
        {
            addResult( this.updateWarnings, 
                curOtherUpdateWarningEntry.getValue(), curOtherUpdateWarningEntry.getKey() );
        }
        
        for ( Map.Entry< String, Integer > curCommitCount : other.getCommitAttemptCounts().entrySet() )
        {
            this.addCommitAttemptCount( 
                curCommitCount.getKey(), curCommitCount.getValue().intValue() );
        }
        
        this.setFatalException( other.commitFatalException );
        
        for ( Map.Entry< String, Set< Integer > > curOtherErrorEntry 
            : other.getCommitErrors().entrySet() )
        {
            addResult( this.commitErrors, 
                curOtherErrorEntry.getValue(), curOtherErrorEntry.getKey() );
        }
        
        for ( Map.Entry< String, Set< Integer > > curOtherWarningEntry 
            : other.getCommitWarnings().entrySet() )
        {
            addResult( this.commitWarnings, 
                curOtherWarningEntry.getValue(), curOtherWarningEntry.getKey() );
        }
        
        this.id2name.putAll( other.id2name );
        
        return this;
    }
    
    
    public static class RemovalResult
        implements IUpdateResult.IRemovalResult
    {
        
        /**
         * Set semantics: reporting the same missing name twice records it once.
         */
        private final Set< String > objectsNotFound = new HashSet< String >();
        
        public void addObjectNotFound( String objectName )
        {
            objectsNotFound.add( objectName );
        }
        
        public Set< String > getObjectsNotFound()
        {
            return Collections.unmodifiableSet( objectsNotFound );
        }
        
    }
    
    private static class MutableInteger
    {
        
        public int value;
        
        public MutableInteger( int initialValue )
        {
            this.value = initialValue;
        }
        
    }
    
}
