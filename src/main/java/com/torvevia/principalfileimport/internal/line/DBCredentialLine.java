/*
 * Validates a four-column line of action, user name, database user name and database password,
 * built through a shared factory so a generic parser can create instances without the private
 * constructor. Columns are located by enum ordinal, so reordering Column changes the expected file
 * layout, and missing trailing columns read as empty strings.
 */
package com.torvevia.principalfileimport.internal.line;

import com.torvevia.principalfileimport.internal.resource.Resources;

import java.util.List;
import java.util.Locale;

public class DBCredentialLine extends AddOrRemoveLine
{
    private static enum Column
    {
        ACTION,
        USER_NAME,
        DB_USERNAME,
        DB_PASSWORD
    }
    
    
    private static final ILineFactory<DBCredentialLine> factory = new ILineFactory<DBCredentialLine>()
            {
                public DBCredentialLine getInstance(List<String> fields)
                {
                    return new DBCredentialLine(fields);
                }
            };
    
    
    private DBCredentialLine(List<String> fields)
    {
        super(fields);
    }
    
    
    public static ILineFactory<DBCredentialLine> getFactory()
    {
        return factory;
    }
    
    
    @Override
    public String checkInvalidity(Locale locale)
    {
        // The action check must come first because getAction below throws on an unrecognised
        // action.
        String superError = super.checkInvalidity(locale);
        if (null != superError)
            return superError;
        
        // check the user name
        if (0 == getUserName().trim().length())
            return Resources.getString("line.formatError.blankUserName", locale);
        
        switch (getAction())
        {
            case ADD:
                // Only emptiness is tested here, unlike the trimmed user-name check, so a database
                // user name of spaces passes; the password is never checked, so ["add","u1","db1"]
                // is valid with an empty password.
                if (0 == getDBUserName().length())
                    return Resources.getString("line.formatError.emptyDBUserName", locale);
                return null;
                
            case REMOVE:
                return null;
            
            default:
                throw new IllegalStateException();
        }
    }
    
    
    @Override
    protected int getActionColumnIndex()
    {
        return Column.ACTION.ordinal();
    }
    
    public String getUserName()
    {
        return getField(Column.USER_NAME);
    }
    
    public String getDBUserName()
    {
        return getField(Column.DB_USERNAME);
    }
    
    public String getDBPassword()
    {
        return getField(Column.DB_PASSWORD);
    }
    
    
    private String getField(Column column)
    {
        return super.getField(column.ordinal());
    }
}
