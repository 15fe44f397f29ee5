/*
 * Lets a generic parser build a specific Line subtype from split fields.
 */
package com.torvevia.principalfileimport.internal.line;

import java.util.List;

public interface ILineFactory <L extends Line>
{
    L getInstance(List<String> fields);
}
