package net.tortevel.tandroid.service;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import o.d_2;

/**
 * CompletionService whose task results are d_2 values; every method below returns null instead of
 * a Future.
 */
public class NetService implements CompletionService<d_2<?>> {

    private ArrayList<d_2<?>> taskList;

    @Override
    public Future<d_2<?>> submit(Callable<d_2<?>> task) {
        return null;
    }

    @Override
    public Future<d_2<?>> submit(Runnable task, d_2<?> result) {
        return null;
    }

    @Override
    public Future<d_2<?>> take() {
        return null;
    }

    @Override
    public Future<d_2<?>> poll() {
        return null;
    }

    @Override
    public Future<d_2<?>> poll(long timeout, TimeUnit unit) {
        return null;
    }
}
