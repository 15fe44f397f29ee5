/*
 * Holds one input line's split fields; an index at or past the field count reads as "", so short
 * lines never raise index errors.
 */
package com.torvevia.principalfileimport.internal.line;

import java.util.List;
import java.util.Locale;

public abstract class Line
{
    private final List<String> fields;
    
    
    Line(List<String> fields)
    {
        this.fields = fields;
    }
    
    
    public abstract String checkInvalidity(Locale locale);
    
    
    protected String getField(int iColumn)
    {
        if (iColumn >= fields.size())
            return "";
        
        return fields.get(iColumn);
    }
}
