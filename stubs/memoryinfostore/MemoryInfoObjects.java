/*
 * Stand-in for the InfoStore's server, which can't be had here: the collection of objects that
 * the in-memory store hands out and commits.
 */
package memoryinfostore;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Objects held for a commit; those marked by delete stay here until the commit removes them.
 */
public class MemoryInfoObjects implements IInfoObjects {

    private final List<Object> objects = new ArrayList<>();
    private final Set<Object> deleted = Collections.newSetFromMap(new IdentityHashMap<>());

    MemoryInfoObjects(List<MemoryInfoObject> objects) {
        this.objects.addAll(objects);
    }

    public Iterator<Object> iterator() {
        return objects.iterator();
    }

    public boolean remove(Object infoObject) {
        return objects.remove(infoObject);
    }

    public void delete(IInfoObject infoObject) {
        deleted.add(infoObject);
    }

    public IInfoObject copy(IInfoObject infoObject, int flags) {
        MemoryInfoObject held = ((MemoryInfoObject) infoObject).copy();
        objects.add(held);
        return held;
    }

    boolean isDeleted(Object infoObject) {
        return deleted.contains(infoObject);
    }
}
