/*
 * Inflates the biography layout, makes its toolbar the action bar titled from the nmMain extra,
 * and sends both the up arrow and the back key to onBackPressed, which finishes this screen and
 * starts MainActivity anew. tvBio's text comes from the layout, as the code sets none.
 */
package com.quaberel.tatianamanaoismusicslyrics.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.quaberel.tatianamanaoismusicslyrics.databinding.ActivityBioBinding

/** Shows the biography text under the title of the home entry that opened it. */
class BioActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBioBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBioBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent?.getStringExtra("nmMain").toString()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up shares the back key's exit, and returning true tells the framework the item is
            // handled.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Like LaguActivity, leaving goes to MainActivity.
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }
}
