/*
 * Reads the action column of a parsed line as add or remove, case-insensitively, and keeps the
 * unparsed text so checkInvalidity can report it. Subclasses supply the column index and must
 * check this class's error before calling getAction, which throws when the action was not
 * recognised.
 */
package com.torvevia.principalfileimport.internal.line;

import com.torvevia.principalfileimport.internal.resource.Resources;

import java.util.List;
import java.util.Locale;

abstract class AddOrRemoveLine extends Line
{
    public static enum Action
    {
        ADD    ("add"   ),
        REMOVE ("remove");
        
        private final String actionStr;
        
        Action(String actionStr)
        {
            this.actionStr = actionStr;
        }
        
        /**
         * Returns null, never throws, for unknown text including null, since
         * equalsIgnoreCase(null) is false; "ADD" and "Add" both give ADD.
         */
        public static Action parse(String text)
        {
            for (Action curAction : values())
            {
                if (curAction.actionStr.equalsIgnoreCase(text))
                    return curAction;
            }
            
            return null;
        }
    }
    
    
    private final Action action;
    private final String invalidActionStr;
    
    
    AddOrRemoveLine(List<String> fields)
    {
        super(fields);
        
        // Runs inside the superclass constructor, so getActionColumnIndex must not depend on
        // subclass instance fields.
        String actionStr = getField(getActionColumnIndex());
        action           = Action.parse(actionStr);
        
        if (null==action)
            invalidActionStr = actionStr;
        else
            invalidActionStr = null;
    }
    
    
    protected abstract int getActionColumnIndex(); // partial template method
    
    
    public Action getAction()
    {
        if (null == action)
            throw new IllegalStateException();
        
        return action;
    }
    
    
    @Override
    public String checkInvalidity(Locale locale)
    {
        if (null == invalidActionStr)
            return null;
        
        return Resources.getString("line.formatError.invalidAction", locale, invalidActionStr);
    }
}
