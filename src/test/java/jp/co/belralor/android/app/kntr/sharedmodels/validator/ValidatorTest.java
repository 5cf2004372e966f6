/*
 * Tests the annotation-driven Validator on plain objects whose fields carry rules. Results reach
 * the test only through the listener: each failure is stored by field name with its message, and
 * the all-succeeded callback sets a flag. check clears both before a run, so one Form can be
 * checked again after its values change. The other cases cover a private field, a rule whose value
 * is null, and validating a single named field.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Checked;
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.DecimalMax;
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.DecimalMin;
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.EmailOrLoginId;
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Length;
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.NotEmpty;
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The validator and its rules, read from the annotations on a form's fields. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {
    /**
     * The defaults fail four rules: name, code, digits and agreed. ratio = 2.0 and login =
     * "user_1" pass.
     */
    public static class Form {
        @NotEmpty(trim = true, message = "empty") public String name = "";
        @Length(min = 4, max = 6, message = "length") public String code = "";
        @Pattern(regex = "[0-9]+", message = "digits") public String digits = "";
        @Checked(message = "unchecked") public boolean agreed;
        @DecimalMin(value = 1.5, message = "small") @DecimalMax(value = 2.5, message = "large") public double ratio = 2.0;
        @EmailOrLoginId(message = "id") public String login = "user_1";
    }

    public static class Hidden {
        @NotEmpty(message = "empty") private String secret = "";
    }

    public static class Unreadable {
        @DecimalMin(value = 1.0, message = "small") public Double ratio = null;
    }

    /**
     * Keyed by field name with insertion order kept. A second failure on the same field replaces
     * the first message.
     */
    final Map<String, String> failed = new LinkedHashMap<>();
    boolean allPassed;
    final Validator validator = new Validator(new ValidationListener() {
        @Override public void onValidationSucceeded(String fieldName) { }
        @Override public void onValidationFailed(String fieldName, ValidationError error) { failed.put(fieldName, error.getMessage()); }
        @Override public void onValidationAllSucceeded() { allPassed = true; }
    });

    /**
     * Resets both results first, because the validator and listener are shared across calls.
     */
    Map<String, String> check(Form form) {
        failed.clear();
        allPassed = false;
        validator.validate(form);
        return failed;
    }

    @Test
    public void eachRuleFailsOnlyOutsideItsBounds() {
        Form form = new Form();
        // Each value is just outside its rule. "   " trims to empty, "abc" has 3 characters
        // against a minimum of 4, "12a" has a letter, 2.6 exceeds 2.5, and "_abc" is expected to
        // be rejected as a login.
        form.name = "   ";
        form.code = "abc";
        form.digits = "12a";
        form.ratio = 2.6;
        form.login = "_abc";
        Map<String, String> errors = check(form);
        assertEquals("empty", errors.get("name"));
        assertEquals("length", errors.get("code"));
        assertEquals("digits", errors.get("digits"));
        assertEquals("unchecked", errors.get("agreed"));
        assertEquals("large", errors.get("ratio"));
        assertEquals("id", errors.get("login"));
        assertFalse(allPassed);

        // Each value is on or inside a bound. " a " trims to "a", "abcdef" is exactly 6
        // characters, ratio 1.5 equals the minimum, and the empty digits string is expected to
        // pass the pattern rule.
        form.name = " a ";
        form.code = "abcdef";
        form.digits = "";
        form.agreed = true;
        form.ratio = 1.5;
        form.login = "user@example.com";
        assertTrue(check(form).isEmpty());
        assertTrue(allPassed);

        // One step past the other bounds: 7 characters against a maximum of 6, and 1.4 below 1.5.
        // An address whose domain has no dot is expected to fail.
        form.code = "abcdefg";
        form.ratio = 1.4;
        form.login = "no@domain";
        Map<String, String> more = check(form);
        assertEquals("length", more.get("code"));
        assertEquals("small", more.get("ratio"));
        assertEquals("id", more.get("login"));
    }

    @Test
    public void aPrivateFieldWithoutGetterIsChecked() {
        // No getter exists, so the rule is expected to read the private field itself.
        validator.validate(new Hidden());
        assertEquals(Map.of("secret", "empty"), failed);
    }

    @Test
    public void aRuleThatThrowsLeavesTheModelInvalid() {
        // A null Double given to DecimalMin is expected to leave the validator invalid rather than
        // pass.
        validator.validate(new Unreadable());
        assertFalse(validator.isValid());
    }

    @Test
    public void oneFieldIsValidatedAlone() {
        Form form = new Form();
        failed.clear();
        // Only name is checked, so agreed (false by default) is not reported, and the
        // all-succeeded callback never fires.
        validator.validate(form, "name");
        assertEquals(Map.of("name", "empty"), failed);
        assertFalse(allPassed);
    }
}
