/*
 * The start, not a test (its name keeps it out of `mvn test`): runs the app's launcher, RootActivity,
 * under Robolectric with the stand-ins of stubs/, prints the texts the first screen shows and
 * writes a picture of it to target/start.png. Robolectric records a TabActivity's tabs but starts
 * no child, so this does the host's part: it builds the shown tab's activity with RootActivity as
 * its parent. Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
    ContactsStub.add(app, "Ann Example", true, null, "5550100");
    // The account settings. Servers: each stand-in is started here and its 127.0.0.1 address put below.
    SipServerStub sip = new SipServerStub(java.util.Map.of("1001", "secret"));
    app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
        .putString("username", "1001").putString("password", "secret")
        .putString("sip_host", "127.0.0.1").putInt("sip_port", sip.getPort())
        .commit();
    TopUpServerStub topUp = new TopUpServerStub();
    topUp.use(app);
    topUp.setBalance("1001", 100);
    ProfilePictureServerStub pictures = new ProfilePictureServerStub("1001", "secret");
    com.elvalio.itelmobiledialer.ims.PresenceStatusFragment.profilePictureUrl = pictures.url();

    RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
    TabHost host = root.getTabHost();
    ShadowTabHost tabs = shadowOf(host);
    List<TabHost.TabSpec> specs = ReflectionHelpers.getField(tabs, "tabSpecs");
    StringBuilder strip = new StringBuilder("Tabs:");
    for (TabHost.TabSpec spec : specs) {
      String label = shadowOf(spec).getIndicatorLabel();
      strip.append(spec == tabs.getCurrentTabSpec() ? " [" + label + "]" : " " + label);
    }
    System.out.println(strip);

    Intent intent = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
    @SuppressWarnings("unchecked")
    ActivityController<Activity> child = (ActivityController<Activity>) (Object)
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    shadowOf(child.get()).setParent(root);
    child.setup();
    for (int i = 0; i < 100 && !com.elvalio.itelmobiledialer.signalling.SIPProvider.registered; i++) {
      Thread.sleep(20); // registration runs on the engine's own thread
      ShadowLooper.idleMainLooper();
    }
    ShadowLooper.idleMainLooper();
    View screen = child.get().getWindow().getDecorView();
    printTexts(screen);

    int width = screen.getWidth(), height = screen.getHeight(), strip48 = 48;
    Bitmap bitmap = Bitmap.createBitmap(width, height + strip48, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.DKGRAY);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(13);
    paint.setTextAlign(Paint.Align.CENTER);
    for (int i = 0; i < specs.size(); i++) {
      boolean shown = specs.get(i) == tabs.getCurrentTabSpec();
      paint.setColor(shown ? Color.WHITE : Color.LTGRAY);
      int cell = width / specs.size();
      canvas.drawText(shadowOf(specs.get(i)).getIndicatorLabel(), i * cell + cell / 2, 28, paint);
      if (shown) {
        canvas.drawRect(i * cell, 42, (i + 1) * cell, 46, paint);
      }
    }
    canvas.translate(0, strip48);
    screen.draw(canvas);
    File out = new File("target/start.png");
    out.getParentFile().mkdirs();
    try (FileOutputStream stream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("Picture: " + out.getAbsolutePath());
    pictures.stop();
    sip.stop();
    topUp.close();
  }

  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
      if (shown != null && shown.length() > 0) {
        System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
