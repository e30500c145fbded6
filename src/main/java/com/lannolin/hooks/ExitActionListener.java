package com.lannolin.hooks;

import com.intellij.ide.AppLifecycleListener;

// Runs the given action when the application is about to close.
class ExitActionListener implements AppLifecycleListener {
    final Runnable action;

    ExitActionListener(final Runnable runnable) {
        action = runnable;
    }

    @Override
    public void appWillBeClosed(boolean isRestart) {
        // Runs for restarts as well as plain exits, since isRestart is ignored.
        action.run();
    }
}
