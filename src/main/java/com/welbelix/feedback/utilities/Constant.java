/*
 * Central table of shared string values: server roots, web-service endpoint URLs, key names and
 * two long legal texts. Every field is public, static and non-final. Each endpoint is built when
 * the class initialises, by appending a path to one of two web-service roots, which are themselves
 * built from http_protocol. Because these joins happen only once, reassigning a root field later
 * leaves every endpoint already computed unchanged. The keys and texts are plain literals that
 * depend on no other field.
 */
package com.welbelix.feedback.utilities;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance can be
 * created but holds nothing, since every field is static.
 */
public class Constant
{

    /**
     * Scheme prefix, including the colon and both slashes, used by every root built below. It must
     * stay declared above them, because Java rejects reading a static field by its simple name in
     * an initializer placed before that field's declaration. Reassigning it at runtime changes no
     * URL that has already been built.
     */
    public static String http_protocol ="https://";
    /**
     * A bare name with no separator or leading path, so whatever uses it has to supply the parent
     * location.
     */
    public static  String welbelix_dir="welbelix_images";
    /**
     * Portal web-service root, ending in a slash so that endpoint fields can append a bare path
     * with no leading slash; for example, surveyforms is this root followed by "surveyforms". Most
     * endpoint fields below are built on this root.
     */
    public static String  baseUrl=http_protocol+"portal.surveyhub.example/webservices/";
    /**
     * Holds the same text as baseUrlWithPort, since both join http_protocol to the same portal
     * host and trailing slash.
     */
    public static String  baseUrlWithoutWebservice=http_protocol+"portal.surveyhub.example/";
    /**
     * Root of the account host, which is a separate host from the portal; the endpoints that use
     * this host are built on baseUrlAccount_webservice instead.
     */
    public static String  baseUrlAccount = http_protocol+"login.surveyhub.example/";
    /**
     * Web-service root on the account host. Exactly four endpoints here are built on it: loginUrl,
     * forgotpassword, register and sociallogin, so those requests go to a different host from all
     * the others.
     */
    public static String  baseUrlAccount_webservice = http_protocol+"login.surveyhub.example/webservices/";
    /**
     * The value contains no port number and matches baseUrlWithoutWebservice character for
     * character.
     */
    public static String  baseUrlWithPort = http_protocol+"portal.surveyhub.example/";
    /**
     * Written as a complete literal with its own scheme rather than being built from
     * http_protocol, so editing http_protocol has no effect on this address, which keeps the plain
     * http scheme.
     */
    public static String  refer_earn="http://rewards.example/website/refer_earn";
    /**
     * The value is a literal that does not match the field name, so any code that stores or
     * compares by this key works with the value, not the name.
     */
    public static String  loggedIn="logcom.google.android.gms.analytics.ecommercegedIn";


    /**
     * Sign-in endpoint on the account host: http_protocol, then the account host and its
     * webservices/ segment, then "login", all joined once when the class initialises.
     */
    public static String loginUrl = baseUrlAccount_webservice+"login" ;
    /**
     * Like the other portal endpoints, this is baseUrl plus a path with no leading slash. The
     * slash comes from the end of baseUrl, so adding another one here would double it in the
     * request path.
     */
    public static String updateuser = baseUrl+"updateuser" ;
    public static String contactform = baseUrl+"contactform" ;
    public static String user = baseUrl+"user" ;
    /**
     * The path "loginViaOpt" is appended exactly as spelled, and it goes to the portal host, not
     * to the account host that loginUrl uses.
     */
    public static String loginViaOpt = baseUrl+"loginViaOpt" ;
    /**
     * The path segment is the field name verbatim. Renaming the field changes nothing on the wire,
     * but editing the string changes which server path is requested.
     */
    public static String isReferralCodeAvailabe = baseUrl+"isReferralCodeAvailabe" ;
    public static String sendBulkSmsToContact = baseUrl+"sendBulkSmsToContact" ;
    /**
     * Holds the same string as categories, since both append "categories" to baseUrl. They are
     * separate fields, so reassigning one at runtime leaves the other unchanged.
     */
    public static String CategoriesUrl = baseUrl+"categories" ;
    public static String updatePassword = baseUrl+"updatePassword" ;
    /**
     * Separate from surveyform and surveyforms; the three paths differ only in their endings, so
     * choose by the exact value.
     */
    public static String surveyform_copy = baseUrl+"surveyform_copy" ;
    public static String category_templates = baseUrl+"category_templates" ;
    public static String graphReport = baseUrl+"graphReport" ;
    public static String getPaymentMethods = baseUrl+"getPaymentMethods" ;
    /**
     * The password-reset path is on the account host, while updatePassword, the other password
     * path, is on the portal host.
     */
    public static String forgotpassword = baseUrlAccount_webservice+"forgotpassword" ;
    public static String categories = baseUrl+"categories" ;
    public static String countries = baseUrl+"countries" ;
    public static String register = baseUrlAccount_webservice+"register" ;
    /**
     * Social sign-in is on the account host, whereas confirmSocialMapping, a separate path, is on
     * the portal host.
     */
    public static String sociallogin = baseUrlAccount_webservice+"sociallogin" ;
    public static String confirmSocialMapping = baseUrl+"confirmSocialMapping" ;
    /**
     * confirmOtp and loginViaOpt are both on the portal host, not on the account host that
     * loginUrl uses.
     */
    public static String confirmOtp = baseUrl+"confirmOtp" ;
    /**
     * Appends "products", while ProductDetailrUrl appends the singular "product", so the two
     * values differ only by the final s.
     */
    public static String ProductsrUrl = baseUrl+"products" ;
    public static String ProductDetailrUrl = baseUrl+"product" ;
    public static String surveyform = baseUrl+"surveyform" ;
    /**
     * The field name and the path differ: the URL ends in "formsubmit".
     */
    public static String QuestionnaireSubmitUrl = baseUrl+"formsubmit" ;
    public static String placeOrder = baseUrl+"placeOrder" ;
    public static String setLocation = baseUrl+"setLocation" ;
    public static String searchPincode = baseUrl+"searchPincode" ;
    public static String surveyforms = baseUrl+"surveyforms" ;
    public static String templates = baseUrl+"templates" ;
    public static String cancelOrder = baseUrl+"cancelOrder" ;
    public static String unsetLocation = baseUrl+"unsetLocation" ;
    /**
     * This path uses an underscore, reschedule_order, while neighbouring order paths such as
     * placeOrder, cancelOrder and orderDetails use camel case. Each path is sent exactly as
     * stored.
     */
    public static String reschedule_order = baseUrl+"reschedule_order" ;
    public static String orderDetails = baseUrl+"orderDetails" ;
    /**
     * From here on the fields are short key strings, not URLs. Every key from here through
     * social_id equals its own field name except order___id; the last key, i_am_here_to, also has
     * a value that differs from its name.
     */
    public static String id_="id_";
    /**
     * Java string comparison and map lookups are case-sensitive, so the capital B in this value
     * has to be kept.
     */
    public static String ques_ansBulk="ques_ansBulk";
    public static String question_array="question_array";
    public static String sellable_price="sellable_price";
    public static String nm_="nm_";
    /**
     * These keys are spelled exactly like their fields, so a literal "email" written elsewhere and
     * Constant.email are equal by value.
     */
    public static String email="email";
    public static String name="name";
    public static String mobile="mobile";
    public static String user_id="user_id";
    public static String move_to="move_to";
    public static String order_bulk="order_bulk";
    /**
     * The field name has three underscores but the value, order__id, has two; anything keyed
     * through this field uses the two-underscore form.
     */
    public static String order___id="order__id";
    public static String type="type";
    public static String social_id="social_id";
    /**
     * The value is the word "sell" and does not follow the field's spelling, so reading this field
     * yields "sell".
     */
    public static String i_am_here_to="sell";

    public static String termandconditions="General" +
            "\n" +
            "If you create an account on the Service, you are responsible for maintaining the security of your account and you are fully responsible for all activities that occur under the account and any other actions taken in connection with the account\n" +
            "Customer Data\n" +
            "Customer Data will be and will remain your property. “Customer Data” means any pro\ufb01le information, data, and other content or information provided by you, directly or indirectly, to Surveyhub in connection with your use of the Service, including without limitation such data, content, and information related to your business. Surveyhub shall only use Customer Data in accordance with Surveyhub’ Privacy Policy. For the avoidance of doubt, this includes without limitation, using Customer Data in aggregate form to create reports, provide and improve the Service, and provide better functionality to our customers.\n" +
            "If you remove your data (by deleting a survey, un-publishing a survey, deleting a response, downgrading an account, etc.) or cancel your account, the system will remove your data permanently from the primary database servers immediately.\n" +
            "On a nightly basis, we create a backup of all data in our system, which is retained for 7 days, after which it will be removed permanently from all our systems. This backup is for use by Northwind Data Services Ltd. only in the case of disaster recovery or to maintain business operations in the case of an emergency.\n" +
            "We will not accommodate requests for restoring data from our backup systems unless there is data loss due to a system or hardware failure on our part. No Exceptions.\n" +
            "Your Content\n" +
            "\n" +
            "You Retain Ownership of Your Content. You retain ownership of all of your intellectual property rights in your Content. Surveyhub does not claim ownership over any of your Content. These Terms do not grant us any licenses or rights to your Content except for the limited rights needed for us to provide the Services, and as otherwise described in these Terms.\n" +
            "Free Trial\n" +
            "We offer a 30- day trial to new users who register with the site.  The account will not be charged and the subscription will be suspended until upgraded to a paid version at the end of the free trial.\n" +
            "\n" +
            "\n" +
            "Payments/Fees and Refunds\n" +
            "You agree to pay to Surveyhub any fees for each Service you purchase or use (including any overage fees), in accordance with the pricing and payment terms presented to you for that Service. Where applicable, you will be billed using the billing method you select through your account management page. Fees paid by you are non-refundable, except as provided in these Terms or when required by law. \n" +
            "\n" +
            "\n" +
            "Subscriptions. \n" +
            "Some of our Services are billed on a subscription basis (we call these “Subscriptions”). This means that you will be billed in advance on a recurring, periodic basis (each period is called a “billing cycle”). Billing cycles are typically monthly or annual, depending on what subscription plan you select when purchasing a Subscription. \n" +
            "No Refunds\n" +
            "If you cancel your subscription, you will not receive a refund or exchange for any unused time on a subscription, any license or subscription fees for any portion of the Service, any content or data associated with your account, or for anything else.\n" +
            "Use of your Personal Information\n" +
            "We may also use the information you provided us to contact your from time to time to provide you with important information, required notices and marketing promotions. It is a company policy that our customer databases remain confidential and private. We have not, will not, and won't ever sell names to \"spammers\" or other parties who would like to use our databases to advertise or solicit their products or services. Your private information is safe with us.\n" +
            "Termination\n" +
            "Surveyhub may terminate your access to all or any part of the Service at any time, with or without cause, with or without notice, effective immediately. If you wish to terminate this Agreement or your Surveyhub account (if you have one), you may simply discontinue using the Service. All provisions of this Agreement which by their nature should survive termination shall survive termination, including, without limitation, ownership provisions, warranty disclaimers, indemnity and limitations of liability.\n" +
            "Prohibited Uses\n" +
            "You may use our site and Services only for lawful purposes to these Terms of Use, and only for the benefit of your relationship with Northwind Data Services Ltd You may not use our site or Services in any manner that:\n" +
            "breaches any applicable local, national or international law or regulation;\n" +
            "in any way, is unlawful or fraudulent, or has any unlawful or fraudulent purpose or effect;\n" +
            "harms or attempts to harm minors in any way;\n" +
            "will reproduce, duplicate, copy, reverse-engineer, sell, resell or exploit any portion of the Service, use of the Service, or access to the Service without the express written permission of Northwind Data Services Ltd.\n" +
            "will abuse either verbally, physically, written or other abuse (including threats of abuse or retribution) of any Northwind Data Services Ltd. customer, employee, member, or officer;\n" +
            "infringes on the rights of another in any manner.\n" +
            "Ownership Of Website Account And Security\n" +
            "You are responsible for maintaining the security of Your Content and Surveyhub Account, and You are fully responsible for all activities that occur under the account and any other actions taken in connection with the Surveyhub Account, including those of Your Users. You agree to immediately notify Surveyhub of any unauthorized uses of the Account or any other breaches of security. Surveyhub cannot and will not be liable for any loss or damage from Your failure to comply with this security obligation. You acknowledge and agree that under no circumstances will the Vendor be liable, in any way, for any acts or omissions by You, including any damages of any kind incurred as a result of such acts or omissions.\n" +
            "Proprietary/Intellectual Property\n" +
            "The Vendor retains ownership of all proprietary rights in the Service and in all trade names, trademarks and service marks associated or displayed with the Service except for those of Surveyhub. You will not remove, deface or obscure any of Surveyhub copyright or trademark notices and/or legends or other proprietary notices on, incorporated therein, or associated with the Service. You may not reverse engineer, reverse compile or otherwise reduce to human readable form any software associated with the Service.\n" +
            "";

    /**
     * Privacy text, built the same way as termandconditions and ending with a trailing newline.
     * Its list items start with runs of spaces and a bullet character, and one item continues on a
     * further line indented with more spaces, so the layout depends on that whitespace being shown
     * unchanged. Changing the wording only means editing these literals, since no other field in
     * this class reads this one or termandconditions.
     */
    public static String privacypolicy="General\n" +
            "This Privacy Policy applies to all the services, products, apps and websites offered by Northwind Data Services Ltd, hereby referred to as Surveyhub, except where otherwise noted. We refer to those services, products, websites and apps collectively as the “services” in this policy. Unless otherwise noted, our services are provided by Northwind Data Services Ltd. \n" +
            "\n" +
            "\n" +
            "Protecting your private information is our priority. This Statement of Privacy applies to Northwind Data Services Ltd and its subsidiaries and governs data collection and usage. For the purposes of this Privacy Policy, unless otherwise noted, all references to Surveyhub include surveyhub.example/portal website, Surveyhub mobile apps, and future apps and sites. By using the Surveyhub site, apps, or services, you consent to the data practices described in this statement. \n" +
            "\n" +
            "Information we collect through our website and apps\n" +
            "\n" +
            "Registration information: You need a Surveyhub account before you can use Surveyhub services. When you register for an account, we collect your name, company name, phone number, email address and password.\n" +
            "\n" +
            "We collect the following information about you:\n" +
            "Contact Information: You might provide us with your contact information, whether through use of our services, a form on our website, an interaction with our sales or support team, or a response to one of Surveyhub own surveys.\n" +
            "\n" +
            "Usage information: We collect usage information about you whenever you interact with our app, websites and services. This includes which webpages you visit, what you click on and when you perform those actions. \n" +
            "\n" +
            "Device and browser data: We collect information from the device and application you use to access our services. Device data mainly means your device type,  operating system version, IP address, system information, and browser application.\n" +
            "\n" +
            "Information from page tags: We use third party tracking services that employ cookies and page tags to collect data about visitors to our websites. This data includes usage and user statistics.\n" +
            "\n" +
            "Log Data: Like most websites, our servers keep log files that record data each time a device accesses those servers. The log files contain data about the nature of each access, ISP, including originating IP addresses, the pages viewed on our site (e.g., HTML pages, graphics, etc.), operating system versions, device type and timestamps.\n" +
            "\n" +
            "Referral information: If you arrive at the Surveyhub website from an external source (such as a link on another website or in an email), we record information about the source that referred you to us.\n" +
            "\n" +
            "Information from third parties: We collect your personal information or data from third parties if you give permission to those third parties to share your information with us or where you have made that information publicly available online.\n" +
            "\n" +
            "\n" +
            "Billing information. \n" +
            "If you make a payment to Surveyhub, we require you to provide your billing details, a name, address, email address and financial information corresponding to your selected method of payment (e.g. a credit card number and expiration date or a bank account number).\n" +
            "\n" +
            "Refund policy\n" +
            "Northwind Data Services Ltd. is unable to provide refunds for a subscription to a plan which is paid on yearly basis. However, a subscription may be cancelled at any time. Subscriptions that are cancelled before the next billing period will not be provided a refund for the current billing period. Subscription cancellations will take effect immediately and may result in a loss of data and/or services related to the cancelled subscription.\n" +
            "\n" +
            "\n" +
            "Account settings. \n" +
            "You can set various preferences and personal details on pages like your account settings page. For example, your default language, time zone and communication preferences (e.g. opting in or out of receiving marketing communications from Surveyhub).\n" +
            "\n" +
            "Information collected about you as a respondent: As mentioned in our terms, the response collected by the account owner/user is solely the responsibility of the account owner/user. Surveyhub stores the survey data (questionnaire and responses) for the account owner/user and provide analysis tools for them to use with respect to this data. We do collect geological locations of respondent. We do collect log data (a timestamp) for when the survey response was delivered.\n" +
            "\n" +
            "We use the information about you as a respondent: In order to provide our services to the Surveyhub account owner/user, we store the responses that are collected on our platform and on our servers. Surveyhub does not use any of the collected information about the respondent for its own purposes.\n" +
            "However, we use the log data for the following reasons:\n" +
            "     • To monitor abuse and troubleshoot\n" +
            "     • To track behaviour at the aggregate/anonymous level to identify and understand \n" +
            "        trends in the various interactions with our services\n" +
            "     • To fix bugs and troubleshoot product functionality\n" +
            "\n" +
            "\n" +
            "Testimonials\n" +
            "We display personal testimonials of satisfied customers on our site in addition to other endorsements. With your consent, we may post your testimonial along with your name. If you wish to update or delete your testimonial, you can contact us at support@surveyhub.example \n" +
            "\n" +
            "Changes in this privacy statement\n" +
            "we are constantly improving our services and expanding our business, If we decide to change our privacy policy, we will post those changes to this privacy statement and other places we deem appropriate so that you are aware of what information we collect, how we use it, and under what circumstances, if any, we disclose it. We reserve the right to modify this privacy statement at any time, so please review it frequently. If we make material changes to this policy, we will notify you here, by email, or by means of a notice on our homepage prior to the change becoming effective.\n" +
            "\n" +
            "Contact Information \n" +
            "\n" +
            "Surveyhub  welcomes your questions or comments regarding this Statement of Privacy. If you believe that Surveyhub  has not adhered to this Statement, please contact Surveyhub at: \n" +
            "\n" +
            "Northwind Data Services Limited\n" +
            "Surveyhub\n" +
            "1 Example Road\n" +
            "Sample District\n" +
            "Sample City,India\n" +
            "000000\n" +
            "  \n" +
            "Email Address: \n" +
            "info@surveyhub.example \n" +
            "\n";


}
