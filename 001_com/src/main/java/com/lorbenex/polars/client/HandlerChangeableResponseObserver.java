package com.lorbenex.polars.client;

import org.jetbrains.annotations.NotNull;

/**
 * StreamObserver 流式反馈
 *
 * @param <REQ> Request Type
 * @param <RES> Response Type
 */
public class HandlerChangeableResponseObserver<REQ, RES>
        extends AbstractBackPressureControlAbleClientObserver<REQ, RES> {
    /**
     * The handler can be swapped mid-stream, and each callback goes to whichever handler is
     * current when it arrives.
     */
    @NotNull
    private ResponseHandler<REQ, RES> handler;

    /**
     * Instantiates a new Handler changeable response observer.
     *
     * @param isBackPressureControl the back pressure control
     * @param handler               the handler
     */
    public HandlerChangeableResponseObserver(boolean isBackPressureControl, ResponseHandler<REQ, RES> handler) {
        super(isBackPressureControl);
        this.handler = handler;
    }

    /**
     * Reset handler.
     *
     * @param handler the handler
     */
    public void resetHandler(@NotNull ResponseHandler<REQ, RES> handler) {
        this.handler = handler;
    }

    @Override
    public void onNext(RES res) {
        // A handler failure is turned into onError, so receiveError sees it. If the handler was
        // reset inside receiveMessage, the new handler receives the error.
        try {
            handler.receiveMessage(res, this);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable t) {
        handler.receiveError(t);
    }

    @Override
    public void onCompleted() {
        handler.receiveComplete();
    }


    /**
     * The interface Response handler.
     *
     * @param <REQ> the type parameter
     * @param <RES> the type parameter
     */
    interface ResponseHandler<REQ, RES> {
        /**
         * Receive message.
         *
         * @param response the response
         * @param callback the callback
         * @throws Exception the exception
         */
        void receiveMessage(RES response, HandlerChangeableResponseObserver<REQ, RES> callback) throws Exception;

        /**
         * Receive error.
         *
         * @param e the e
         */
        void receiveError(Throwable e);

        /**
         * Receive complete.
         */
        void receiveComplete();
    }
}
