/*
 * Drives the sign-in, email verification, password recovery and password change screens under
 * Robolectric against the shared test server, which setUp resets before any screen is built. Each
 * test fills EditTexts and clicks, then calls TestSupport.waitFor to run the main looper until the
 * background request's result appears as a started activity, a dialog message or a server record.
 * Results are read from three places: the intents an activity started, the SharedData prefs, and
 * server state such as the last mail sent or a user record. Verification codes are read from the
 * mail the server sent, never typed in as fixed values.
 */
package com.garmenix.tropigasvip;

import static com.garmenix.tropigasvip.TestSupport.click;
import static com.garmenix.tropigasvip.TestSupport.dialogMessage;
import static com.garmenix.tropigasvip.TestSupport.started;
import static com.garmenix.tropigasvip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garmenix.tropigasvip.activities.LegalesActivity;
import com.garmenix.tropigasvip.utility.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Jobs 2 to 5: sign in, verify an email, a forgotten password, a new password. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    StandInServer server;

    @Before
    public void setUp() {
        // This runs before any activity is built, so no request a screen sends can reach data
        // another test changed.
        server = TestSupport.server();
    }

    /**
     * setup() takes the activity through create, start and resume before the fields are filled.
     * The method returns as soon as the button is clicked and does not wait. Local validation
     * errors are therefore visible at once, as emptyFieldsAreRefusedBeforeAnyRequest relies on,
     * while server results must be waited for by the caller.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the last six characters of the newest mail sent to this address, so that mail must end
     * with the code. Call it only after a mail was sent: with no mail, lastMail's result cannot be
     * cut and the call throws.
     */
    private String code(String email) {
        String mail = server.lastMail(email);
        return mail.substring(mail.length() - 6);
    }

    @Test
    public void signInStoresTheUserAndOpensTheTabs() {
        LoginActivity login = signIn("ana@example.com", "clave123");
        // started peeks without removing, so the intent is still there for the check on the next
        // line.
        waitFor("tabs", () -> started(login) != null);
        assertEquals(MainTabActivity.class.getName(), started(login));
        SharedData sharedData = new SharedData(login);
        assertEquals("1", sharedData.getStringData(SharedData.KEY_ID));
        assertEquals("Ana Lopez", sharedData.getStringData(SharedData.KEY_NAME));
        assertEquals("4111111111111111", sharedData.getStringData(SharedData.KEY_CARD));
        // The agent code key is read by its literal string, unlike the SharedData constants above.
        assertEquals("AG01", sharedData.getStringData("KEY_AGENT_CODE"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = signIn("ana@example.com", "nope");
        waitFor("message", () -> "Correo o contraseña incorrectos".equals(dialogMessage()));
        assertNull(started(login));
        // An empty string, not null, is what getStringData gives here for an id that was never
        // stored, which shows that the failed sign-in saved nothing.
        assertEquals("", new SharedData(login).getStringData(SharedData.KEY_ID));
    }

    @Test
    public void unverifiedEmailOpensVerificationAndForgottenLinkOpensRecovery() {
        LoginActivity login = signIn("marta@example.com", "clave789");
        waitFor("verification", () -> started(login) != null);
        // getNextStartedActivity removes this intent, so the started check after the lblForgot
        // click sees only the intent that click produced.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("marta@example.com", intent.getStringExtra("email"));

        // No waitFor is needed: the link opens the recovery screen directly, without a request.
        login.findViewById(R.id.lblForgot).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), started(login));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // "ana@" fails the email pattern and the empty password fails the required check, so both
        // fields get their errors. No dialog shows, which means no request was answered.
        LoginActivity login = signIn("ana@", "");
        assertEquals("Correo electrónico no válido", ((EditText) login.findViewById(R.id.txtEmail)).getError().toString());
        assertEquals("Campo obligatorio", ((EditText) login.findViewById(R.id.txtPassword)).getError().toString());
        assertNull(dialogMessage());
    }

    @Test
    public void verificationCodeFromTheMailLeadsToSignIn() {
        Intent intent = new Intent(TestSupport.context(), VerificationActivity.class).putExtra("email", "marta@example.com");
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        // Asks the server to mail a code. The wait needs both the recorded mail and the dialog
        // that confirms it before the failure below is set up.
        verify.findViewById(R.id.btnretry).performClick();
        waitFor("mail", () -> server.lastMail("marta@example.com") != null && dialogMessage() != null);

        // A check that fails after a code was sent is a failure, not a pass.
        server.failNext("verifycode");
        type(verify, R.id.txtverifycode, "123456");
        verify.findViewById(R.id.btnsubmit).performClick();
        waitFor("failure", () -> dialogMessage() != null && dialogMessage().contains("Internal"));
        click(TestSupport.dialog(), "OK");
        assertNull(started(verify));

        // Picks a code that is surely wrong: if the real code is 000000 it types 111111, otherwise
        // it types 000000.
        type(verify, R.id.txtverifycode, "000000".equals(code("marta@example.com")) ? "111111" : "000000");
        verify.findViewById(R.id.btnsubmit).performClick();
        waitFor("refusal", () -> "Código incorrecto".equals(dialogMessage()));

        type(verify, R.id.txtverifycode, code("marta@example.com"));
        verify.findViewById(R.id.btnsubmit).performClick();
        waitFor("verified", () -> "Correo verificado".equals(dialogMessage()));
        click(TestSupport.dialog(), "OK");
        // After OK, the verified user is sent back to sign-in, and the server record now marks the
        // email as verified with "1".
        assertEquals(LoginActivity.class.getName(), started(verify));
        assertEquals("1", server.user("marta@example.com").get("verified"));
    }

    @Test
    public void forgottenPasswordSendsACodeThenOpensChangePassword() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.txtEmail, "ana@example.com");
        forget.findViewById(R.id.btnEmail).performClick();
        // The code field's button becomes visible only after the send request comes back. That
        // visibility is the signal that a mail now exists for code() to read.
        waitFor("code field", () -> forget.findViewById(R.id.btnVerify).getVisibility() == View.VISIBLE);

        type(forget, R.id.txtCode, code("ana@example.com"));
        forget.findViewById(R.id.btnVerify).performClick();
        waitFor("change password", () -> started(forget) != null);
        Intent intent = shadowOf(forget).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        // The change-password screen receives the id of the user who owns the email, here Ana's
        // "1".
        assertEquals("1", intent.getStringExtra("KEY_ID"));

        // The earlier getNextStartedActivity already took the change-password intent, so this one
        // returns the legal page started by the text link.
        click(forget.getWindow().getDecorView(), "Términos y condiciones");
        intent = shadowOf(forget).getNextStartedActivity();
        assertEquals(LegalesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://api.example/privacy.html", intent.getStringExtra("LINK"));
    }

    @Test
    public void newPasswordMustMatchThenSignsIn() {
        Intent intent = new Intent(TestSupport.context(), ChangePasswordActivity.class).putExtra("KEY_ID", "1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.txtpassword, "nueva1");
        type(change, R.id.txtconfirmpassword, "nueva2");
        click(change.getWindow().getDecorView(), "Guardar");
        // A mismatch is caught on the screen itself. The error goes on the confirm field and no
        // save request is sent.
        assertEquals("Password Mismatch !!", ((EditText) change.findViewById(R.id.txtconfirmpassword)).getError().toString());

        type(change, R.id.txtconfirmpassword, "nueva1");
        click(change.getWindow().getDecorView(), "Guardar");
        waitFor("saved", () -> "Contraseña actualizada".equals(dialogMessage()));

        // Signing in with the new password proves the server stored it. Because setUp resets the
        // server, the change lasts only for this test.
        LoginActivity login = signIn("ana@example.com", "nueva1");
        waitFor("tabs", () -> started(login) != null);
        assertEquals(MainTabActivity.class.getName(), started(login));
    }
}
