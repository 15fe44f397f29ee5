package com.torvevia.principalfileimport.internal.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base class for pull iterators.
 * <br><br>
 * A "pull iterator" is an iterator that obtains its values on demand, one at
 * a time, instead of iterating over an existing collection. This avoids
 * creating a collection when many items need to be iterated.
 * <br><br>
 * To implement a pull iterator, the programmer needs only to extend this class
 * and provide an implementation for the getNextValue method.
 *
 * @param <E> the type of elements returned by this iterator 
 */
public abstract class PullIterator<E> implements Iterator<E>
{
    /**
     * Kept apart from the value because null marks the end and cannot also mean "not fetched yet".
     */
    private boolean _isNextValueRetrieved = false;
    private E _retrievedNextValue = null;

    /**{@inheritDoc}*/
    public boolean hasNext()
    {
        if (!_isNextValueRetrieved)
        {
            // Fetches at most once per element, so repeated hasNext() calls do not advance the
            // iterator.
            _retrievedNextValue = getNextValue();
            _isNextValueRetrieved = true;
        }
        // Null ends iteration, so a null element can never be returned; after it the flag stays
        // set and getNextValue() is not called again.
        return (null != _retrievedNextValue);
    }

    /**{@inheritDoc}*/
    public E next()
    {
        if (hasNext())
        {
            // Clearing the flag makes the following hasNext() fetch a fresh value.
            _isNextValueRetrieved = false;
            return _retrievedNextValue;
        }
        else
        {
            throw new NoSuchElementException();
        }
    }

    /**
     * The remove operation is not supported by PullIterator. 
     */
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the next value to be returned by the iterator.
     * <br><br>
     * The value is fetched at most once until it has been consumed by next();
     * repeated calls to hasNext() reuse the already retrieved value. If this
     * method returns null, hasNext() will return false.
     *    
     * @return the next value to be returned from the iterator or null if the
     * iterator has no more values.
     * @see java.util.Iterator
     */
    protected abstract E getNextValue();
}
