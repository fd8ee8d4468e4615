/*
 * Sets up the settings screen. On creation it asks for any required permissions not yet granted,
 * wires the back, language, feedback, rate, share and version views to onClick, and shows the
 * installed version name underlined. onClick finishes, opens LanguageActivity, opens an email
 * chooser, shares a text, or opens the store page for this package. Both the rate row and the
 * version label go to the store.
 */
package com.dranebex.photoeditor.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat

import com.dranebex.photoeditor.AppApplication
import com.dranebex.photoeditor.R

import app.frame.BaseActivity
import photoeditor.cache.PermissionUtils
import app.billing.ImageUtils

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Falls back to applicationContext when AppApplication.context is null, and the permission
        // request is made only when the returned list is not empty.
        val permissionNeedGrant = PermissionUtils.getPermissionNeedGrant(
                AppApplication.context ?: applicationContext, PermissionUtils.requiredPermissions)
        if (permissionNeedGrant.isNotEmpty()) {
            val array = permissionNeedGrant.toTypedArray()
            ActivityCompat.requestPermissions(this, array, 1001)
        }
        findViewById<AppCompatImageView>(R.id.ivSettingBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llLanguage).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llFeedback).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llRate).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llShare).setOnClickListener(this)
        findViewById<TextView>(R.id.tvVersion).setOnClickListener(this)
        val packageManager = AppApplication.context.packageManager
        var packageName: String
        // Stays "1.0" if the package lookup throws NameNotFoundException.
        var version = "1.0"

        try {
            packageName = AppApplication.context.getPackageName()
            val info = packageManager.getPackageInfo(packageName, 0)
            version = info.versionName

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // For a version of 2.1 this shows "V " followed by an underlined "2.1".
        findViewById<TextView>(R.id.tvVersion).text = Html.fromHtml("V <u>$version</u>")

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSettingBack -> finish()
            R.id.llLanguage -> startActivity(Intent(this, LanguageActivity::class.java))
            R.id.llFeedback -> {
                val uri = Uri.parse("mailto:feedback@mail.example")
                val send = Intent(Intent.ACTION_SENDTO, uri)
                startActivity(Intent.createChooser(send, getString(R.string.sendEmailToUs)));
            }
            R.id.llRate -> {
                openMarket()
            }
            R.id.llShare -> {
                ImageUtils.shareText(this, getString(R.string.shareUsText))
            }
            R.id.tvVersion -> {
                openMarket()
            }
        }
    }

    private fun openMarket() {
        // packageName here is the activity's own Context package name, because the local var of
        // the same name in onCreate is out of scope.
        ImageUtils.gotoMarket("market://details?id=$packageName")
    }
}
