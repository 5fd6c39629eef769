package com.welbelix.feedback.activities;

/**
 * The thank-you page under the name the template preview opens.
 */
public class ThankYouPagePreview extends ThankYouPage {
}
