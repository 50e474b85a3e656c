package com.solroria.executor;

import com.solroria.impl.PlatformListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holder of the listeners for the older platform messages (onPlat*, onApp*, onUserToUser, ...).
 * Nothing in the app feeds it frames; the protocal_platform sentences it would answer are
 * deprecated.
 */
public class BdPlatformManager {
    public static List<PlatformListener> platformListener = new CopyOnWriteArrayList<>();
    private static final BdPlatformManager instance = new BdPlatformManager();

    public static BdPlatformManager getInstance() {
        return instance;
    }
}
