package com.tortatix.tiger.module.upgrade.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 升级下载进度框：进度数字由 Formatter 生成（例如 "1.20MB/5.00MB"）
 */
public class UpgradeProgressDialog extends ProgressDialog {

    /**
     * 进度数字格式
     */
    public interface Formatter {
        String format(int progress, int max);
    }

    private Formatter mFormatter;

    public UpgradeProgressDialog(Context context) {
        super(context);
    }

    public void setProgressNumberFormatter(Formatter formatter) {
        mFormatter = formatter;
        updateNumber();
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value);
        updateNumber();
    }

    @Override
    public void setMax(int max) {
        super.setMax(max);
        updateNumber();
    }

    private void updateNumber() {
        if (mFormatter != null) {
            // ProgressDialog 会再用 String.format 处理一次，% 需转义
            setProgressNumberFormat(mFormatter.format(getProgress(), getMax()).replace("%", "%%"));
        }
    }
}
