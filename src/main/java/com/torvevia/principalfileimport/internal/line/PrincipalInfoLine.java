/*
 * Validates an add or remove line describing either a user or a group, with an optional profile
 * name and value pair. The constructor classifies the line as a group record when the user name is
 * empty and the group name is not; that flag then relaxes the name checks in checkInvalidity and
 * decides which accessors may be called, since the fourth column holds a user's full name or a
 * group's description. Columns are read by enum ordinal, and absent trailing columns read as
 * empty.
 */
package com.torvevia.principalfileimport.internal.line;

import com.torvevia.principalfileimport.internal.resource.Resources;

import java.util.List;
import java.util.Locale;

public class PrincipalInfoLine extends AddOrRemoveLine
{
    private static enum Column
    {
        ACTION,
        GROUP_NAME,
        USER_NAME,
        USER_FULL_NAME_OR_GROUP_DESCRIPTION,
        USER_PASSWORD,
        USER_EMAIL,
        PROFILE_NAME,
        PROFILE_VALUE
    }
    
    
    private static final ILineFactory<PrincipalInfoLine> factory = new ILineFactory<PrincipalInfoLine>()
            {
                public PrincipalInfoLine getInstance(List<String> fields)
                {
                    return new PrincipalInfoLine(fields);
                }
    };
    
    
    private final boolean isGroupRecord;
    
    
    private PrincipalInfoLine(List<String> fields)
    {
        super(fields);
        
        // Uses raw lengths, not trimmed ones: a user name of one space makes this a user record,
        // and a group name of only spaces still makes a group record that checkInvalidity then
        // rejects as a blank group name.
        isGroupRecord = 0==getUserName().length() && getGroupName().length()>0;
    }
    
    
    public static ILineFactory<PrincipalInfoLine> getFactory()
    {
        return factory;
    }
    
    
    @Override
    public String checkInvalidity(Locale locale)
    {
        String superError = super.checkInvalidity(locale);
        if (null != superError)
            return superError;
        
        
        // check the group and user name
        boolean isInvalidGroupName = (0 == getGroupName().trim().length());
        boolean isInvalidUserName  = (0 == getUserName ().trim().length());
        
        // Both names start as required and each case clears the ones it does not need: ADD always
        // needs the group name and needs the user name only for user records; REMOVE needs only
        // the group name for groups and only the user name for users. E.g. ["remove","","u1"] is a
        // user record, the group flag is cleared and the line is valid, while ["remove","",""]
        // fails with the blank user name message.
        switch (getAction())
        {
            case ADD:
                if (isGroupRecord())
                    isInvalidUserName = false;
                break;
              
            case REMOVE:
                if (isGroupRecord())
                    isInvalidUserName = false;
                else
                    isInvalidGroupName = false;
                break;
            
            default:
                throw new IllegalStateException();
        }
        
        
        // The group name error wins when both names are invalid.
        if (isInvalidGroupName)
            return Resources.getString("line.formatError.blankGroupName", locale);
        if (isInvalidUserName)
            return Resources.getString("line.formatError.blankUserName", locale);
        
        // check the consistency of profile names and profile values
        if (AddOrRemoveLine.Action.ADD == getAction())
        {
            // Profile checks apply only to ADD; whitespace-only text is rejected before the
            // pairing check, so a name of spaces with no value reports the whitespace error, not
            // the missing value.
            String profileName  = getProfileName() ;
            String profileValue = getProfileValue();
            boolean hasProfileName  = profileName .length()>0;
            boolean hasProfileValue = getProfileValue().length()>0;
            
            // check whether the profile name or the profile value has only whitespaces
            if (hasProfileName  && 0==profileName .trim().length())
                return Resources.getString("line.formatError.profileNameHasOnlyWhitespaces", locale);
            else if (hasProfileValue && 0==profileValue.trim().length())
                return Resources.getString("line.formatError.profileValueHasOnlyWhitespaces", locale);
            
            // check that the profile name and profile value match
            if (hasProfileName)
            {
                if (!hasProfileValue)
                    return Resources.getString("line.formatError.hasProfileNameButNoProfileValue", locale);
            }
            else
            {
                if (hasProfileValue)
                    return Resources.getString("line.formatError.hasProfileValueButBlankProfileName", locale);
            }
        }
        
        
        return null;
    }
    
    
    @Override
    protected int getActionColumnIndex()
    {
        return Column.ACTION.ordinal();
    }
    
    
    public boolean isGroupRecord()
    {
        return isGroupRecord;
    }
    
    public String getUserName()
    {
        return getField(Column.USER_NAME);
    }
    
    public String getGroupName()
    {
        return getField(Column.GROUP_NAME);
    }
    
    public String getUserFullName()
    {
        if (isGroupRecord())
            throw new IllegalStateException();
        
        return getField(Column.USER_FULL_NAME_OR_GROUP_DESCRIPTION);
    }
    
    public String getUserPassword()
    {
        if (isGroupRecord())
            throw new IllegalStateException();
        
        return getField(Column.USER_PASSWORD);
    }
    
    public String getUserEmail()
    {
        if (isGroupRecord())
            throw new IllegalStateException();
        
        return getField(Column.USER_EMAIL);
    }
    
    public String getGroupDescription()
    {
        if (!isGroupRecord())
            throw new IllegalStateException();
        
        return getField(Column.USER_FULL_NAME_OR_GROUP_DESCRIPTION);
    }
    
    /**
     * For a valid ADD line name and value are both present or both absent, so this then tells
     * whether a profile pair was given.
     */
    public boolean hasProfileValue()
    {
        return getProfileName().length()>0 && getProfileValue().length()>0;
    }
    
    public String getProfileName()
    {
        return getField(Column.PROFILE_NAME);
    }
    
    public String getProfileValue()
    {
        return getField(Column.PROFILE_VALUE);
    }
    
    
    private String getField(Column column)
    {
        return super.getField(column.ordinal());
    }
}
