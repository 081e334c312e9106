// Stand-in for the BGAQRCode zbar camera scanner: with no camera, the code comes in as the "SCAN_RESULT" extra and goes back the same way.
package cn.bingoogolapple.qrcode.zbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("SCAN_RESULT");
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
