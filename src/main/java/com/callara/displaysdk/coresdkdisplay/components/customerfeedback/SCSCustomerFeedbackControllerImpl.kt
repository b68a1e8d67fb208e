/*
 * Links an ad's customer feedback button to feedback dialogs and a remote logger. A click notifies
 * the listener, then opens either an intermediate dialog, when a raw DSA config has been set, or
 * the reason-picker dialog directly. The intermediate dialog either opens the why-this-ad URL with
 * the Base64 config put in, or hands off to the reason picker. Picking a reason sends a log built
 * from the info given to setInfo. The setters only store state that is read at click time, and
 * changes to button visibility and size run on the main dispatcher.
 */
package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.remotelogger.SCSCustomerFeedbackRemoteLogger
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.remotelogger.node.SCSCustomerFeedbackLogFeedbackNode
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.remotelogger.node.SCSCustomerFeedbackLogSmartNode
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogSDKNode
import com.callara.displaysdk.coresdkdisplay.network.SCSNetworkInfo
import com.callara.displaysdk.coresdkdisplay.util.SCSAppUtil
import com.callara.displaysdk.coresdkdisplay.util.SCSAppUtilInterface
import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import com.callara.displaysdk.coresdkdisplay.util.SCSDeviceInfo
import com.callara.displaysdk.coresdkdisplay.util.SCSDeviceInfoInterface
import com.callara.displaysdk.coresdkdisplay.util.SCSLibraryInfo
import com.callara.displaysdk.coresdkdisplay.util.SCSLibraryInfoInterface
import com.callara.displaysdk.coresdkdisplay.util.ccpastring.SCSCcpaString
import com.callara.displaysdk.coresdkdisplay.util.gppstring.SCSGppString
import com.callara.displaysdk.coresdkdisplay.util.tcfstring.SCSTcfString
import kotlin.io.encoding.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implementation of SCSCustomerFeedbackController.
 */
class SCSCustomerFeedbackControllerImpl(
  context: Context,
  private val frameworkVersionString: String,
  private val customerFeedbackRemoteLogger: SCSCustomerFeedbackRemoteLogger,
  customerFeedbackButton: SCSCustomerFeedbackButton,
  private val clickthroughHandler: (String) -> Unit = { _: String -> },
  private val coreLibraryInfo: SCSLibraryInfoInterface = SCSLibraryInfo.getSharedInstance(),
  private val appUtil: SCSAppUtilInterface = SCSAppUtil.getSharedInstance(context),
  private val deviceInfo: SCSDeviceInfoInterface = SCSDeviceInfo,
  private val customerFeedbackDialogFactory:
    (Context, List<SCSCustomerFeedbackReason>, String) -> SCSCustomerFeedbackDialog =
    { contxt, reasons, frameworkVersionString -> SCSCustomerFeedbackDialogImpl(contxt, reasons, frameworkVersionString) },
  private val customerFeedbackIntermediateDialogFactory:
    (Context, String) -> SCSCustomerFeedbackIntermediateDialog =
    { contxt, frameworkVersionString -> SCSCustomerFeedbackIntermediateDialogImpl(contxt, frameworkVersionString) } ) : SCSCustomerFeedbackController {

  // The button's own view; its root view's context, read at each click, is what the dialogs are
  // built with.
  override val customerFeedbackButtonView: View = customerFeedbackButton.view

  // Built on first access only, with the constructor context, and the same layout is returned
  // afterwards; the text is centred both ways in the RelativeLayout.
  override val placeholderView: View by lazy {
    val containerLayout = RelativeLayout(context)

    val textView = TextView(context).apply {
      text = "The ad was closed by Exampleco."
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }

    val textLayoutParams = RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT
    ).apply {
      addRule(RelativeLayout.CENTER_HORIZONTAL)
      addRule(RelativeLayout.CENTER_VERTICAL)
    }

    containerLayout.addView(textView, textLayoutParams)

    containerLayout
  }

  // Every notification goes through a safe call, so with no listener the events are dropped.
  override var customerFeedbackControllerListener: SCSCustomerFeedbackController.SCSCustomerFeedbackControllerListener? = null

  // Read when each feedback dialog is created, so a change only affects dialogs opened later; the
  // defaults are sorted by id, while setReasons keeps the caller's order.
  private var reasons: List<SCSCustomerFeedbackReason>

  // Stays null until setInfo; while null, a picked reason is not logged, but the listener still
  // gets isClosed = true.
  private var feedbackInfo: SCSCustomerFeedbackInfo? = null

  // Any non-null value routes a click to the intermediate dialog; setting null again routes it
  // straight to the feedback dialog.
  private var rawDsaConfig: String? = null

  // The literal "[metadata]" token is replaced at click time; a URL without the token is passed on
  // unchanged.
  private var whyThisAdUrl: String = "https://whythisad.vendor.example/?data=[metadata]"

  init {
    // by default, add default reasons
    reasons = SCSConstants.CustomerFeedback.DEFAULT_REASONS
      .map { (id, message) -> SCSCustomerFeedbackReason(id, message) }
      // sort by id
      .sortedBy { it.id }

    // set-up dialog on customer feedback button click.
    customerFeedbackButton.setClickListener {
      // The listener is told before the dialog is built and shown.
      customerFeedbackControllerListener?.onCustomerFeedbackDialogShow()
      displayDialog(context = customerFeedbackButtonView.rootView.context)
    }
  }

  // Replaces the whole list; it is not re-sorted by id the way the defaults are.
  override fun setReasons(reasons: List<SCSCustomerFeedbackReason>) {
    this.reasons = reasons
  }

  override fun setWhyThisAdUrl(url: String) {
    this.whyThisAdUrl = url
  }

  override fun setInfo(info: SCSCustomerFeedbackInfo) {
    feedbackInfo = info
  }

  override fun setDigitalServiceActRawConfig(dsaRawConfig: String?) {
    rawDsaConfig = dsaRawConfig
  }

  override fun showCustomerFeedbackButton() {
    // Main.immediate runs the block at once when already on the main thread and posts it
    // otherwise; each call makes a new scope that nothing cancels.
    CoroutineScope(Dispatchers.Main.immediate).launch {
      customerFeedbackButtonView.visibility = View.VISIBLE
    }
  }

  override fun hideCustomerFeedbackButton() {
    CoroutineScope(Dispatchers.Main.immediate).launch {
      customerFeedbackButtonView.visibility = View.GONE
    }
  }

  override fun setCustomerFeedbackButtonSize(size: SCSButtonSize) {
    // Converted on the calling thread; for example, size.dp 40 at density 2.0 gives 80 px, and
    // toInt drops any fraction.
    val dimensionInPixel = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      size.dp,
      customerFeedbackButtonView.context.resources.displayMetrics
    ).toInt()

    CoroutineScope(Dispatchers.Main.immediate).launch {
      // Expects the view to already have layout params; assigning them back is what makes the view
      // lay out again at the new size.
      with(customerFeedbackButtonView.layoutParams) {
        width = dimensionInPixel
        height = dimensionInPixel
        customerFeedbackButtonView.layoutParams = this
      }
    }
  }

  private fun displayDialog(context: Context) {
    // The elvis branch runs only when rawDsaConfig is null, because the let block returns Unit,
    // which is not null.
    rawDsaConfig?.let {
      // Display the DSA - Why This Ad? Screen
      displayIntermediateDialog(context)
    } ?: displayFeedbackDialog(context)
  }

  private fun displayIntermediateDialog(context: Context) {
    customerFeedbackIntermediateDialogFactory(context, frameworkVersionString).run {
      setCustomerFeedbackIntermediateDialogListener(object : SCSCustomerFeedbackIntermediateDialog.CustomerFeedbackIntermediateDialogListener {
        override fun onCustomerFeedbackIntermediateDialogWhyThisAdButtonClicked() {
          // Example: a config of "ab" becomes "YWI=", and that text replaces "[metadata]" in the
          // URL as is.
          rawDsaConfig?.let {
            clickthroughHandler(
              whyThisAdUrl.replace(
                oldValue = "[metadata]",
                newValue = Base64.Default.encode(it.toByteArray())
              )
            )
          }
          // Passes true, unlike the send-feedback path below, which passes false.
          dismiss(isDialogClosed = true)
        }

        override fun onCustomerFeedbackIntermediateDialogSendFeedbackButtonClicked() {
          // The feedback dialog is opened before the intermediate one is dismissed; its own close
          // callback later reports the outcome to the listener.
          displayFeedbackDialog(context)
          dismiss(isDialogClosed = false)
        }

        override fun onCustomerFeedbackIntermediateDialogClosed() {
          // Closing the intermediate dialog always reports isClosed = false.
          customerFeedbackControllerListener?.onCustomerFeedbackDialogDismissed(isClosed = false)
        }
      })
    }.run {
      // show() is called on the value returned by the listener setter in the previous run block.
      show()
    }
  }

  private fun displayFeedbackDialog(context: Context) {
    customerFeedbackDialogFactory(context, reasons, frameworkVersionString).run {
      setCustomerFeedbackDialogListener(object : SCSCustomerFeedbackDialog.CustomerFeedbackDialogListener {
        override fun onCustomerFeedbackDialogClosed(selectedReason: SCSCustomerFeedbackReason?) {
          // Becomes true only when a reason was picked; closing without one reports false.
          var isClosed = false

          // if a reason was selected, log it
          selectedReason?.let {
            logCustomerFeedbackReason(it)
            isClosed = true
          }

          customerFeedbackControllerListener?.onCustomerFeedbackDialogDismissed(isClosed)
        }
      })
    }.run {
      show()
    }
  }

  private fun logCustomerFeedbackReason(reason: SCSCustomerFeedbackReason) {
    // No log is sent without feedback info, since the nodes need its site, format, SDK and
    // identity fields.
    feedbackInfo?.let { feedbackInfo ->
      val feedbackNode =
        SCSCustomerFeedbackLogFeedbackNode(id = reason.id, message = reason.message)

      val smartNode = SCSCustomerFeedbackLogSmartNode(
        siteId = feedbackInfo.siteId,
        pageId = feedbackInfo.pageIdOrName,
        formatId = feedbackInfo.formatId,
        keywords = feedbackInfo.keywordTargeting,
        formatType = feedbackInfo.formatType,
        networkId = feedbackInfo.networkId,
        insertionId = feedbackInfo.insertionId,
        customParamsMap = feedbackInfo.extraParameters
      )

      // The universal auction id, app set id and every consent field are filled with fixed empty,
      // false or unknown values, so this log carries none of them; the other fields come from the
      // feedback info, the library info, the app, the device and the network.
      val sdkNode = SCSLogSDKNode(
        // configuration
        sdkId = feedbackInfo.sdkName,
        sdkVersionName = feedbackInfo.sdkVersion,
        sdkVersionCode = feedbackInfo.sdkVersionId,
        bundleId = null,
        // dependencies
        coreSdkVersionName = coreLibraryInfo.version,
        // location
        appName = appUtil.appName,
        appVersionName = appUtil.appVersion,
        bundleIdOrPackage = appUtil.packageName,
        deviceName = Build.MODEL,
        osVersion = Build.VERSION.RELEASE,
        // identifiers
        advertisingIdentifierType = feedbackInfo.identity.idType,
        isLat = feedbackInfo.identity.isTrackingLimited,
        universalAuctionId = "",
        appSetId = "",
        // consent
        gppVersion = SCSGppString.GppVersion.GPP_V_UNKNOWN,
        hasGpc = false,
        gppDataTransferObjectString = "",
        uspCaCompliance = false,
        tcfVersion = SCSTcfString.TcfVersion.TCF_VERSION_UNKNOWN,
        tcfv2ConsentString = "",
        tcfv2CmpBinarySchemaV2 = false,
        ccpaVersion = SCSCcpaString.CcpaVersion.CCPA_VERSION_UNKNOWN,
        // network
        networkType = SCSNetworkInfo.getNetworkType().value,
        // sdk location
        sdkImplementationType = if (feedbackInfo.isPrimarySdk)
          SCSLogSDKNode.SdkImplementationType.PRIMARY
        else
          SCSLogSDKNode.SdkImplementationType.SECONDARY,
        sdkTypeNode = deviceInfo.getDeviceType(),
        // primary sdk name
        primarySdkName = feedbackInfo.primarySdkName,
        primarySdkVersion = feedbackInfo.primarySdkVersion,
        sdkMediationAdapterVersion = feedbackInfo.mediationAdapterVersion
      )

      // The reason's message also serves as the log message, and the nodes are passed in the order
      // feedback, smart, SDK.
      customerFeedbackRemoteLogger.log(reason.message, listOf<SCSLogNode>(feedbackNode, smartNode, sdkNode))
    }
  }
}
