/*
 * The click handler validates the two fields, shows the loading dialog and asks
 * UserSignInViewModel to sign in. The view model's result then hides the dialog and either
 * finishes the screen or toasts the error.
 */
package com.ralvovio.demo.ui

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.ralvovio.demo.R
import com.ralvovio.presentation.vm.Resource
import com.ralvovio.presentation.vm.user.UserSignInViewModel

/**
 * Signs in to the panel with e-mail and password; closes once signed in.
 */
class LoginActivity : ParentActivity() {
    private lateinit var signInViewModel: UserSignInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }

    /**
     * ParentActivity calls this from onPostCreate, after onCreate has set the layout, so the
     * button lookup finds its view.
     */
    override fun setupViews(savedInstanceState: Bundle?) {
        super.setupViews(savedInstanceState)
        titleText = getString(R.string.login_title)
        signInViewModel = ViewModelProviders.of(this).get(UserSignInViewModel::class.java)
        signInViewModel.observerData(this, ::onSignInResult)
        findViewById<Button>(R.id.btnSignIn).setOnClickListener { signIn() }
    }

    private fun signIn() {
        // Only the e-mail is trimmed; the password is sent exactly as typed.
        val email = findViewById<EditText>(R.id.editEmail).text.toString().trim()
        val password = findViewById<EditText>(R.id.editPassword).text.toString()
        // Blank input stops here with a toast before any loading dialog appears, so there is
        // nothing to hide afterwards.
        if (email.isEmpty() || password.isEmpty()) return showToast(R.string.login_error_empty)
        showLoading()
        signInViewModel.signIn(email, password)
    }

    private fun onSignInResult(result: Resource<Boolean>) {
        // The dialog is hidden for every result, success or failure.
        hideLoading()
        when (result) {
            is Resource.Success -> finish()
            is Resource.Failure -> showToast(result.throwable.message ?: getString(R.string.login_error_failed))
        }
    }
}
