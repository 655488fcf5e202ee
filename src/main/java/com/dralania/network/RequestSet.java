/*
 * Runs a group of requests either all at once or one after another, and tells a listener when the
 * group starts and when no request is left. Each request has to report back through onComplete,
 * which removes it and, in serial mode, starts the next one in the list.
 */
package com.dralania.network;

import java.util.LinkedList;
import java.util.List;

public class RequestSet {
    private List<AbstractRequest<?>> requests = new LinkedList<>();
    private boolean isParaller = false;
    private SetListener listener;

    public void addRequest(AbstractRequest<?> request) {
        if (request != null) {
            requests.add(request);
        }
    }

    public void executeParaller() {
        isParaller = true;
        // setListener must be called before either execute method, or this throws a
        // NullPointerException.
        listener.onStart();
        if (requests.isEmpty()) {
            listener.onFinish();
        } else {
            for (AbstractRequest<?> request : requests) {
                request.execute();
            }
        }

    }

    public void executeSerial() {
        isParaller = false;
        listener.onStart();
        if (requests.isEmpty()) {
            listener.onFinish();
            return;
        }
        // Only the head runs here; onComplete starts each following request in list order.
        requests.get(0).execute();
    }

    public synchronized void onComplete(AbstractRequest<?> request) {
        // Only the first matching entry is removed, so a request added twice must complete twice.
        requests.remove(request);
        innerCalculate();
    }

    // Finishes when all requests are done; in serial mode starts the next pending one.
    private synchronized void innerCalculate() {
        if (requests.isEmpty())
            listener.onFinish();
        else if (!isParaller)
            requests.get(0).execute();

    }

    public void setListener(SetListener listener) {
        this.listener = listener;
    }

    public interface SetListener {
        void onStart();

        void onFinish();
    }

}
