/*
 * Plain int constants copied from R.id and read as static fields; nothing is computed, and the
 * private constructor blocks instances.
 */
package com.android.gyst;

import in.aaremm.gyst.R;

/**
 * View ids that the code looks up. Where one layout serves several screens, the names used there
 * stand for the ids that those screens' onClick checks with R.id.
 */
public final class ViewIds {
    public static final int action = R.id.action;
    public static final int addButton = R.id.add;
    public static final int all = R.id.all;
    public static final int back = R.id.back;
    public static final int cancelButton = R.id.cancel;
    public static final int check = R.id.check;
    /**
     * copy reads R.id.negative rather than an id of its own, so it finds whichever view has that
     * id in the layout searched.
     */
    public static final int copy = R.id.negative;
    public static final int count = R.id.count;
    public static final int cropImage = R.id.cropImage;
    /**
     * delete and edit both hold R.id.positive, so they are equal ints: a test against one also
     * matches the other, and Java rejects both as case labels of one switch.
     */
    public static final int delete = R.id.positive;
    public static final int done = R.id.done;
    public static final int edit = R.id.positive;
    public static final int encrypt = R.id.encrypt;
    public static final int et_name = R.id.et_name;
    public static final int imageView = R.id.imageView;
    public static final int info = R.id.info;
    public static final int iv = R.id.iv;
    public static final int list = R.id.list;
    public static final int password = R.id.password;
    public static final int rv = R.id.rv;
    public static final int scrollView = R.id.scrollView;
    public static final int swiperefresh = R.id.swiperefresh;
    public static final int text = R.id.text;
    public static final int textView = R.id.textView;
    /**
     * toAddStackName equals et_name and toSaveSS equals iv, so either name finds the same view.
     */
    public static final int toAddStackName = R.id.et_name;
    public static final int toDialogMessage = R.id.dialog_message;
    public static final int toDialogTitle = R.id.dialog_title;
    public static final int toSaveSS = R.id.iv;
    public static final int toolbar = R.id.toolbar;
    public static final int tv = R.id.tv;

    private ViewIds() {
    }
}
