package com.solroria.models;

/**
 * Platform confirmation of a task. Nothing reads its fields; it is kept as the raw frame.
 */
public class TaskFKIMsg {
    private final String packdata;

    public TaskFKIMsg(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
