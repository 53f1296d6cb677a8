package es.sellenex.dashboard.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class RestartableTaskTest {

    @Test
    @Timeout(20)
    void restartInterruptsThePreviousRunAndOnlyTheLastGoesOn() throws Exception {
        RestartableTask task = new RestartableTask();
        CountDownLatch firstRunning = new CountDownLatch(1);
        CountDownLatch firstInterrupted = new CountDownLatch(1);
        CountDownLatch lastDone = new CountDownLatch(1);
        AtomicBoolean lastInterrupted = new AtomicBoolean();

        // the jobs of the program poll Thread.interrupted() and return
        task.restart(() -> {
            firstRunning.countDown();
            // This job ends only when interrupted, so firstInterrupted proves restart interrupted
            // it.
            while (!Thread.interrupted()) {
                Thread.onSpinWait();
            }
            firstInterrupted.countDown();
        });
        // The first run must have started, or restart could replace it before it ever polled the
        // flag.
        assertTrue(firstRunning.await(5, TimeUnit.SECONDS));
        task.restart(() -> {
            // If the interrupt also reached the new run, this 200 ms sleep would throw and set
            // lastInterrupted.
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                lastInterrupted.set(true);
            }
            lastDone.countDown();
        });

        assertTrue(firstInterrupted.await(5, TimeUnit.SECONDS));
        assertTrue(lastDone.await(5, TimeUnit.SECONDS));
        assertFalse(lastInterrupted.get());
    }
}
