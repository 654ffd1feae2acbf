/*
 * Loads the emotion questions with their answers and shows each as a label followed by an editable
 * field. Save reads the fields in child order, which is the question order, and sends the answers.
 * On success it returns true to the caller through the navigator; on error the error shows and the
 * page stays.
 */
package app.features.me.listeners

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.util.showError
import base.core.ui.page.fragment.BaseListFragment
import core.network.api.service.user.SloganRepository
import pub.fury.lib.meta.ApiResult

/** The `editEmotionQA` route: answers the emotion questions; saved answers go back to the caller. */
class EmotionQaEditPage : BaseListFragment() {
    override fun getLayoutResId() = R.layout.emotion_qa_edit_page

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.qaList)
        launchPage {
            val qa = EmotionQADataCoroutine()(null)
            // On a load error the error shows and no fields are added.
            if (qa is ApiResult.Error) return@launchPage qa.error.showError()
            (qa as ApiResult.Success).data.forEach { q ->
                list.addView(TextView(view.context).apply { text = q.question })
                list.addView(EditText(view.context).apply { setText(q.answer) })
            }
        }
        view.findViewById<View>(R.id.saveQa).setOnClickListener {
            // Only the EditText children count, so the labels are skipped and the answers keep the
            // questions' order.
            val answers = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<EditText>().map { it.text.toString() }
            launchPage {
                when (val r = SloganRepository.getInstance().saveEmotionQA(answers)) {
                    is ApiResult.Success -> navigator().onAction(this@EmotionQaEditPage, true)
                    is ApiResult.Error -> r.error.showError()
                }
            }
        }
    }
}
