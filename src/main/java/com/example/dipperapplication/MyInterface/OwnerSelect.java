/*
 * Selection callback that returns a chosen id with its text value.
 */
package com.example.dipperapplication.MyInterface;

public interface OwnerSelect {
    void back_selectvalue(int id,String value);
}
