package com.welbelix.feedback.activities;

/**
 * The thank-you page under the name the demo of a form opens.
 */
public class DemoThankYouPagePreview extends ThankYouPage {
}
