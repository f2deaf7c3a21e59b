/*
 * Stand-in for the scan kit's analyser (the kit is not served): decodes through ScanUtil, which
 * hands the work on to ZXing.
 */
package com.huawei.hms.ml.scan;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class HmsScanAnalyzer {

    private final HmsScanAnalyzerOptions options;

    public HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
        this.options = options;
    }

    /** Every code in the frame, keyed 0, 1, 2 ... */
    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        HmsScan[] scans = ScanUtil.decodeWithBitmap(null, frame.getBitmap(), options);
        SparseArray<HmsScan> result = new SparseArray<>();
        for (int i = 0; i < scans.length; i++) {
            result.put(i, scans[i]);
        }
        return result;
    }

    public Task<List<HmsScan>> analyzInAsyn(final MLFrame frame) {
        return Task.callInBackground(new Callable<List<HmsScan>>() {
            @Override
            public List<HmsScan> call() {
                return Arrays.asList(ScanUtil.decodeWithBitmap(null, frame.getBitmap(), options));
            }
        });
    }

    public static class Creator {
        private final HmsScanAnalyzerOptions.Creator options = new HmsScanAnalyzerOptions.Creator();

        public Creator(Context context) {
        }

        /**
         * The mask is passed on but the options ignore it, so this analyser finds every format
         * ZXing knows, unlike the scan kit, which keeps to the requested types.
         */
        public Creator setHmsScanTypes(int types) {
            options.setHmsScanTypes(types);
            return this;
        }

        public HmsScanAnalyzer create() {
            return new HmsScanAnalyzer(options.create());
        }
    }
}
