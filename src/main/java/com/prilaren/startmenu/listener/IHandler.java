package com.prilaren.startmenu.listener;

/**
 * A piece of work that DoTask runs on the main looper.
 */
public interface IHandler {
    void doWork();
}
