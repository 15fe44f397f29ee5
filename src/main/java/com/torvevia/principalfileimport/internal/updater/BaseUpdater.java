/*
 * Streams import lines into batches and commits each batch through a cache that a subclass builds.
 * commit fills a batch of up to 400 lines. doBatch then asks the subclass for a cache for that
 * batch, applies each line to it through updateFromLine, commits the cache and merges the per-line
 * warnings with the commit outcome. Processing stops after a full batch whose merged result
 * carries a fatal commit exception, and a final partial batch is committed after the loop.
 */
package com.torvevia.principalfileimport.internal.updater;

import com.torvevia.principalfileimport.IUpdateResult;
import com.torvevia.principalfileimport.internal.line.Line;
import com.torvevia.principalfileimport.internal.resource.Resources;
import com.torvevia.principalfileimport.internal.updater.cache.IInfoObjectCache;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

abstract class BaseUpdater<C extends IInfoObjectCache, L extends Line> implements IUpdater {
    
    /**
     * Lines per batch; for example 1000 lines give batches of 400, 400 and 200, the last one
     * committed after the loop.
     */
    private final static int BATCH_SIZE = 400;
    
    private final IInternalInfoStore internalInfoStore;

    private final Iterable<? extends L> lines;
    
    protected BaseUpdater(IInternalInfoStore internalInfoStore, Iterable<? extends L> lines) {
        this.internalInfoStore = internalInfoStore;
        this.lines = lines;
    }

    public IUpdateResult commit(Locale locale) throws SDKException {
        UpdateResult commitResult = new UpdateResult();
        
        Collection<L> curBatch = new ArrayList<L>(BATCH_SIZE);
        
        for (L curLine : lines) {
            curBatch.add(curLine);
            if (curBatch.size() >= BATCH_SIZE) {
                UpdateResult updateResultForBatch = doBatch(curBatch, locale);
                commitResult.merge(updateResultForBatch);
                curBatch.clear();
                // Remaining lines are skipped once a full batch fails fatally, and the result
                // returned still holds everything merged so far.
                if (null != commitResult.getCommitFatalException()) {
                    return commitResult;
                }
            }        
        }

        if (!curBatch.isEmpty()) {
            UpdateResult updateResultForBatch = doBatch(curBatch, locale);
            commitResult.merge(updateResultForBatch);
        }
        
        return commitResult;
    }
    
    private UpdateResult doBatch(Collection<? extends L> batch, Locale locale) throws SDKException {
        // A fresh factory per batch keeps warnings per batch; commit merges them into the overall
        // result.
        LineResultFactory lineResultFactory = new LineResultFactory(locale);
        
        // The cache is built from the whole batch before any line is applied, so it can prepare
        // everything the batch names at once.
        C infoObjectCache = createCache(internalInfoStore, batch);
        
        for (L curLine : batch) {            
            updateFromLine(infoObjectCache, curLine, lineResultFactory);
        }
        
        UpdateResult commitResult = infoObjectCache.commit(locale);
        
        UpdateResult lineResult = lineResultFactory.getUpdateResult();
        // The factory creates its result only on the first warning, so null means the batch
        // produced no warnings.
        if (null == lineResult) {
            return commitResult;
        } else {
            // Warnings come first, with the cache's commit result merged into them.
            return lineResult.merge(commitResult);
        }
    }
    
    protected abstract C createCache(IInternalInfoStore internalInfoStore, Collection<? extends L> batch) 
                                 throws SDKException;
    
    protected abstract void updateFromLine(C cache, L line, ILineResultFactory lineResultFactory) throws SDKException;
    
    protected interface ILineResultFactory {
        void addUpdateWarning(String objectName, String key, Object... args);
    }
    
    private static class LineResultFactory implements ILineResultFactory {

        private final Locale locale;
        
        /**
         * Created lazily by the first warning.
         */
        private UpdateResult updateResult = null;
        
        private LineResultFactory(Locale locale) {
            this.locale = locale;
        }
                
        public void addUpdateWarning(String objectName, String key, Object... args) {
            if (null == updateResult) {
                updateResult = new UpdateResult();
            }
            // The key is resolved through Resources in the batch locale, so the stored warning is
            // already localized text.
            updateResult.addUpdateWarning(objectName, Resources.getString(key, this.locale, args));
        }
        
        private UpdateResult getUpdateResult() {
            return updateResult;
        }
        
    }
    
}
