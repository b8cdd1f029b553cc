/*
 * Shows a full-screen barcode scanner and returns the first decoded text to the caller that opened
 * it for a result. The camera runs only between onResume and onPause. The result handler is
 * registered again on each resume.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.core.functional.Dispatcher
import android.support.core.functional.openClassForResult

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScannerActivity : AppCompatActivity(), ZXingScannerView.ResultHandler {
  private lateinit var mScannerView: ZXingScannerView

  companion object {
    fun show(dispatcher: Dispatcher) {
      dispatcher.openClassForResult(ScannerActivity::class)
    }
  }

  override fun handleResult(rawResult: Result?) {
    // The template turns a null result into the text "null" under the "scanresult" extra instead
    // of omitting the extra.
    mScannerView.resumeCameraPreview(this)
    val intent = Intent()
    intent.putExtra("scanresult", "${rawResult?.text}")
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mScannerView = ZXingScannerView(this)
    setContentView(mScannerView)
  }

  override fun onResume() {
    super.onResume()
    mScannerView.setResultHandler(this)
    mScannerView.startCamera()
  }

  override fun onPause() {
    super.onPause()
    mScannerView.stopCamera()
  }
}
