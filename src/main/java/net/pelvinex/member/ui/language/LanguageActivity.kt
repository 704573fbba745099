/*
 * Lets the user pick the app language and returns the choice to the calling screen as an activity
 * result. Each language row shows a toast, puts a language code and a display label into the
 * result intent under "selected_language" and "selected_display", then finishes. The back button
 * finishes without setting a result, so the caller gets the default canceled result.
 */
package net.pelvinex.member.ui.language

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import net.pelvinex.member.R

class LanguageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        // Klik Bahasa Indonesia
        findViewById<TextView>(R.id.tv_lang_indonesia).setOnClickListener {
            Toast.makeText(this, "Bahasa Indonesia dipilih", Toast.LENGTH_SHORT).show()
            val result = android.content.Intent().apply {
                putExtra("selected_language", "id")
                putExtra("selected_display", "Indonesia")
            }
            // The result must be set before finish so the intent reaches the caller.
            setResult(RESULT_OK, result)
            finish()
        }

        // Klik English
        findViewById<TextView>(R.id.tv_lang_english).setOnClickListener {
            Toast.makeText(this, "English selected", Toast.LENGTH_SHORT).show()
            val result = android.content.Intent().apply {
                putExtra("selected_language", "en")
                putExtra("selected_display", "English")
            }
            setResult(RESULT_OK, result)
            finish()
        }
    }
}
