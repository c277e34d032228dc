/*
 * Declares an empty class with one no-op method.
 */
package com.my.toutiao;

public class Test {

    public void aVoid(){

    }
}
