/*
 * Gates Java-to-native calls on a process-wide flag. runWhenCppLoaded runs a task at once if
 * loading was reported and otherwise queues it. nativeCallSetIsCppLoaded sets the flag and drains
 * the queue in insertion order, and reset returns to the unloaded, empty state.
 */
package com.brivario.utils;

import androidx.annotation.Keep;

import java.util.ArrayList;

public class AndroidCppLoadedInfo {
    private static class PendingRunnable {
        private final Runnable runnable;

        PendingRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        void run() {
            runnable.run();
        }
    }

    private static ArrayList<PendingRunnable> pendingCalls = new ArrayList<>();
    private static boolean cppLoaded = false;

    private static void addPending(PendingRunnable pendingRunnable) {
        pendingCalls.add(pendingRunnable);
    }

    public static void reset() {
        pendingCalls = new ArrayList<>();
        cppLoaded = false;
    }

    static boolean isCppLoaded() {
        return cppLoaded;
    }

    // runs immediately once cpp is loaded, otherwise queues until nativeCallSetIsCppLoaded
    public static void runWhenCppLoaded(Runnable runnable) {
        if (isCppLoaded()) {
            runnable.run();
        } else {
            AndroidCppLoadedInfo.addPending(new PendingRunnable(runnable));
        }
    }

    @Keep
    public static void nativeCallSetIsCppLoaded() {
        // The flag is set before draining, so a queued task that calls runWhenCppLoaded runs
        // immediately instead of adding to the list mid-iteration, which would throw
        // ConcurrentModificationException.
        cppLoaded = true;
        for (PendingRunnable pendingRunnable : pendingCalls) {
            if (pendingRunnable != null) {
                pendingRunnable.run();
            }
        }

        pendingCalls.clear();
    }
}
