package tools;

import com.zallavo.controller.Manager.DeviceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.BDSingle;

/**
 * Sends the queued BD3 frames on a pool thread: one frame each time the previous one has its
 * FKI receipt (DeviceManager.fkiFlag), as BaseChatActivity.SendThread does.
 */
public class SendThreadPool {
    private static final ExecutorService pool = Executors.newSingleThreadExecutor();

    public void StartThreadPool() {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                if (DeviceManager.bd3_send.size() > 0 && DeviceManager.fkiFlag) {
                    DeviceManager.sendbd3_list(BDSingle.getInstance().isCheckEnableByJm());
                }
            }
        });
    }
}
