/*
 * Declares a CompletionService whose task results are Retrofit Call objects, so the class can be
 * used wherever a CompletionService<Call<?>> is expected.
 */
package net.tortevel.tandroid.service;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * CompletionService whose task results are Call values; every method below returns null instead of
 * a Future.
 */
public class NetService implements CompletionService<Call<?>> {

    private ArrayList<Call<?>> taskList;

    @Override
    public Future<Call<?>> submit(Callable<Call<?>> task) {
        return null;
    }

    @Override
    public Future<Call<?>> submit(Runnable task, Call<?> result) {
        return null;
    }

    @Override
    public Future<Call<?>> take() {
        return null;
    }

    @Override
    public Future<Call<?>> poll() {
        return null;
    }

    @Override
    public Future<Call<?>> poll(long timeout, TimeUnit unit) {
        return null;
    }
}
