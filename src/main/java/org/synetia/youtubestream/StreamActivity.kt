/*
 * Reads a URL string from the launching intent, takes a video id from it with a decoded regex, and
 * builds an info URL around that id. A background thread downloads the info page, then
 * `runOnUiThread` parses it and reacts. The captured group is URL-decoded and split on commas. The
 * first entry's value becomes the link and its key becomes the type, and both feed an intent's
 * data and type. Each failure shows a toast and finishes the activity.
 */
package org.synetia.youtubestream

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.net.URLDecoder
import javax.net.ssl.HttpsURLConnection

class StreamActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stream)

        var stream: Pair<String, String>? = null

        // `getStringExtra` returns null when the extra is absent, so the `as String` cast throws
        // in that case.
        val url = intent.getStringExtra(SubstringDecoder.decode(9, "hdo~bgk>x|gq{b9}ani}3JZXU")) as String

        Log.i(SplitDecoder.decode("VrumhgJoygyyek", 133), url)

        val policy = StrictMode.ThreadPolicy.Builder().permitNetwork().build()
        StrictMode.setThreadPolicy(policy)

        val vidIdPattern = SplitDecoder.decode("/73|6ptazddN=vp9>0BFl1@e.1|+", 7).toRegex()
        val vidIdMatchResult = vidIdPattern.find(url)

        // Without an id no network work starts: the raw url is shown in a toast and the activity
        // closes.
        if (vidIdMatchResult == null) {
            Toast.makeText(getApplicationContext(), SubstringDecoder.decode(236, "\u0002\u0022:o1q\u0024:009w4040f}") + url, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Destructuring takes capture group 1 of the match as the id.
        val (vidId) = vidIdMatchResult.destructured
        val vidInfoUrl = URL(SplitDecoder.decode("lqrw{3%\u0024{zy!i~ggaws9{vw4{xj@vhffkZoinf5}eik`Oxv.", 4) + vidId + SplitDecoder.decode("g'/y!#3) &;-*+", 1089))

        // The response is read 180 chars at a time until `read` returns -1, and `use` closes the
        // reader even if a read throws.
        Thread {
        var vidInfoUrlCon = vidInfoUrl.openConnection() as HttpsURLConnection
        var result = StringBuffer()
        var buffer = CharArray(180)

        BufferedReader(InputStreamReader(vidInfoUrlCon.getInputStream())).use { br ->
            var len = br.read(buffer)
            while (len != -1) {
                result.append(buffer, 0, len)
                len = br.read(buffer)
            }
        }
        // Toasts and activity calls belong on the UI thread, so parsing is posted back there.
        runOnUiThread {
        val vidInfoPattern = SplitDecoder.decode("qwjXmgidhhjPv|fLgadrytEv}m#7[_\u0024^.,", 4).toRegex()
        val vidInfoMatchResult = vidInfoPattern.find(result.toString())
        if (vidInfoMatchResult == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.fail_to_get_stream), Toast.LENGTH_SHORT).show()
            finish()
            return@runOnUiThread
        }
        val (vidInfoGroup) = vidInfoMatchResult.destructured
        var vidInfo: String = vidInfoGroup

        // A match whose group captured nothing is treated like no match.
        if (vidInfo == "") {
            Toast.makeText(getApplicationContext(), getString(R.string.fail_to_get_stream), Toast.LENGTH_SHORT).show()
            finish()
            return@runOnUiThread
        }

        vidInfo = URLDecoder.decode(vidInfo, SplitDecoder.decode("SSN\u00242", 6))

        // Every comma-separated entry must match both patterns, or the `!!` below throws.
        for (query in vidInfo.split(",")) {
            val keyPattern = SplitDecoder.decode("gmes*0BD=A77", 45 * 63).toRegex()
            val keyGroup = keyPattern.find(query)!!
            val (key) = keyGroup.destructured
            val valPattern = SplitDecoder.decode("vvi;/SW,V&\u0024", 494 / 155).toRegex()
            val valGroup = valPattern.find(query)!!
            val (value) = valGroup.destructured
            // Only the first entry is used: (link, mime type)
            if (stream == null) {
                stream = Pair(URLDecoder.decode(value, SubstringDecoder.decode(1829, "PRA%1")),
                        URLDecoder.decode(key, SubstringDecoder.decode(-25, "\u0012\u001C\u000Fgs")))
            }
        }

        Log.i(SubstringDecoder.decode(1403, "\u0008(/;>m@awmsosq"), stream.toString())

        // `split` yields at least one entry, and that entry either sets `stream` or throws, so
        // `!!` holds here.
        val (link, vtype) = stream!!

        try {
            val playerIntent = Intent(SplitDecoder.decode("ekbug`n%eczj~e<rwa\u007Fxv7LRYJ", 4), Uri.parse(link))
            playerIntent.setDataAndType(Uri.parse(link), vtype)
            startActivity(playerIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, String.format(getString(R.string.error_activity_not_found), vtype), Toast.LENGTH_LONG).show()
        }
        // The activity closes after a launch attempt and after the error toast.
        finish()
        }
        }.start()
    }
}
