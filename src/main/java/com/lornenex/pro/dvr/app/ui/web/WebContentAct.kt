/*
 * Hosts WebContentFrag in fl_content, passing it the "url" and "title" intent extras, and closes
 * at once when no title was supplied.
 */
package com.lornenex.pro.dvr.app.ui.web

import android.os.Bundle
import com.lornenex.pro.dvr.app.R
import me.yokeyword.fragmentation.SupportActivity

class WebContentAct : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_content)
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        if (title == null) {
            finish()
            return
        }
        loadRootFragment(R.id.fl_content, WebContentFrag.newInstance(url!!, title))
    }

}
