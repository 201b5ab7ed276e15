/*
 * Outer wrapper of every API response, parsed as JSON. result decides the path: 0 goes to
 * onSuccess with the parsed data, and 1 goes to onFailure with this object. On failure, data holds
 * the error code, the message and whether the message needs a dialog.
 */
package com.jalralio.sdk.model;

/**
 * 接口返回的外层结构，失败时 data 为错误信息：
 * {"result":1,"data":{"errorcode":N,"msg":"...","longmsg":false}}
 */
public class HttpStatus {

    /**
     * 0 for success, 1 for refusal; an int field defaults to 0 when absent.
     */
    private int result;
    private Data data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Error details from a refusal. msg is what AnswerCallBack passes to fail when it is
     * non-empty.
     */
    public static class Data {
        private int errorcode;
        private String msg;
        private boolean longmsg;

        public int getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * @return true 时用对话框而不是 Toast 显示 msg
         */
        public boolean getLongmsg() {
            return longmsg;
        }

        public void setLongmsg(boolean longmsg) {
            this.longmsg = longmsg;
        }
    }
}
