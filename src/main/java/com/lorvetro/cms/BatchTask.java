/*
 * Runnable base that holds a raw item list for subclasses.
 */
package com.lorvetro.cms;

import java.util.ArrayList;

public abstract class BatchTask implements Runnable {

    protected ArrayList items;

    public void setItems(ArrayList items) {
        this.items = items;
    }

}
