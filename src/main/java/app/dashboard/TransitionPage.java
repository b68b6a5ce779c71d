package app.dashboard;

import java.util.ArrayList;

import m1.m_2;
import m1.p_2;
import m1.t_2;
import m1.y_2;

import o4.ButtonPlacement;

import r1.f_2;

import i4.HideListener;
import i4.ShowListener;

import com.lorvetro.cms.AppPreferences;

/**
 * Page shown over the current form's content container, with an optional animated transition.
 * Every hide path (C8, D8, E8, F8, dismissAnimated, close) clears visible and runs the hide
 * listeners.
 */
public abstract class TransitionPage extends r0.e_2 {

    protected boolean animationEnabled=true;
    protected boolean visible=false;
    private boolean transitionPending;
    ButtonPlacement transition;
    private ArrayList<HideListener> hideListeners;
    private ArrayList<ShowListener> showListeners;

    public TransitionPage() {
        this(new r1.a_2());
    }


    public TransitionPage(f_2 contentPaneLayout) {
        super(contentPaneLayout);
        I8().A4();
        H5("NoPaddingNoMarginNoBackground");
        G8().H5("NoPaddingNoMarginNoBackground");
        transitionPending=false;
    }


    private void runShowListeners() {
        if (showListeners==null) return;
        for (ShowListener showListener : showListeners) {
            showListener.onShow();
        }
    }

    private void runHideListeners() {
        if (hideListeners==null) return;
        for (HideListener hideListener : hideListeners) {
            hideListener.onHide();
        }
    }

    /**
     * Throws when t_2.f0().Q() returns null, so call this only while a form is current.
     */
    private p_2 getCurrentContainer() {
        y_2 form=t_2.f0().Q();
        if (form==null) throw new RuntimeException("Missing current form.");
        p_2 container=form.o9(r0.e_2.class, false);
        // give the container an r1.e_2 layout when it has another one
        f_2 contentPaneLayout = container.i7();
        if (!(contentPaneLayout instanceof r1.e_2)) container.e8(new r1.e_2());
        return container;
    }


    /**
     * Listeners run in registration order, and a listener added twice runs twice.
     */
    public void addShowListener(ShowListener showListener) {
        if (showListeners==null) showListeners=new ArrayList<>();
        showListeners.add(showListener);
    }

    public void addHideListener(HideListener hideListener) {
        // Null listeners are dropped here, so runHideListeners never calls onHide on null.
        if (hideListener==null) return;
        if (hideListeners==null) hideListeners=new ArrayList<>();
        hideListeners.add(hideListener);
    }


    /**
     * Clears the shared profile first. The page is then hidden with M8(false), so animationEnabled
     * is false during z8. The previous value is restored afterwards, and the hide listeners run
     * last.
     */
    public void dismissAnimated() {
        AppPreferences.getInstance().setProfile(null);
        // Saved because M8 overwrites animationEnabled.
        boolean current=getAnimationEnabled();
        M8(false);
        visible=false;
        z8();
        M8(current);
        runHideListeners();
    }

    public boolean getAnimationEnabled() {
        return animationEnabled;
    }

    public void showWithTransition(int x, int y, int width, int height, ButtonPlacement transition) {
        // M8 also stores its argument in animationEnabled, so after this the animation check below
        // depends only on the transition argument.
        M8(true);
        // The parameter named transition shadows this field, so the switch below uses the argument
        // and not this value.
        this.transition=ButtonPlacement.NONE;
        transitionPending=false;

        // Only one page is held in AppPreferences at a time. A different page that is still
        // visible is dismissed before this one replaces it.
        if (AppPreferences.getInstance().getProfile()!=null && AppPreferences.getInstance().getProfile()!=this && AppPreferences.getInstance().getProfile().L8()) {
            AppPreferences.getInstance().getProfile().dismissAnimated();
        }
        AppPreferences.getInstance().setProfile(this);

        visible=true;
        e2().l1(255);
        m_2 current=t_2.f0().Q();

        t1.g_2 style=e2();
        style.X0(0, x);
        style.X0(2, y);
        style.X0(1, width);
        style.X0(3, height);
        style.i1((byte)0, (byte)0, (byte)0, (byte)0);

        A4();
        p_2 container=getCurrentContainer();
        container.U7();


        container.s6(r1.a_2.n(this));
        // Animates only when animationEnabled is set and the argument is neither null nor NONE.
        // Otherwise the container is only refreshed.
        if (animationEnabled && transition!=null && !ButtonPlacement.NONE.equals(transition)) {
            switch (transition) {
                case TOP_TO_BOTTOM:
                    H1().M5(i2());
                    H1().N5(j2());
                    M5(0);
                    N5(0);
                    H1().L5(current.h2());
                    H1().e5(k1());
                    break;

                case BOTTOM_TO_TOP:
                    H1().M5(0);
                    H1().N5(current.k1());
                    M5(0);
                    N5(0);
                    H1().L5(current.h2());
                    H1().e5(k1());
                    break;

                case LEFT_TO_RIGHT:
                    H1().M5(i2());
                    H1().N5(j2());
                    M5(0);
                    N5(0);
                    H1().L5(h2());
                    H1().e5(current.k1());
                    break;

                case RIGHT_TO_LEFT:
                    H1().M5(current.h2());
                    H1().N5(0);
                    M5(0);
                    N5(0);
                    H1().L5(current.h2());
                    H1().e5(current.k1());
                    getCurrentContainer().d7(0).L5(0);
                    break;

                case LEFT_BOTTOM_TO_RIGHT_TOP:
                    H1().M5(i2());
                    H1().N5(current.k1());
                    M5(0);
                    N5(0);
                    H1().L5(h2());
                    H1().e5(k1());
                    break;

                case RIGHT_BOTTOM_TO_LEFT_TOP:
                    H1().M5(current.h2());
                    H1().N5(current.k1());
                    M5(0);
                    N5(0);
                    H1().L5(h2());
                    H1().e5(current.k1());
                    break;

                case RIGHT_TOP_LEFT_BOTTOM:
                    H1().M5(current.h2());
                    H1().N5(j2());
                    M5(0);
                    N5(0);
                    H1().L5(h2());
                    H1().e5(k1());
                    break;
                default:
                    H1().M5(i2());
                    H1().N5(j2());
                    M5(0);
                    N5(0);
                    H1().L5(h2());
                    H1().e5(k1());
                    break;
            }
            // The same 400 goes to scheduleNotifyShown. Keep both values equal so the show
            // listeners stay tied to the transition length.
            container.y6(400);
            this.transition = ButtonPlacement.NONE;
            // The wait runs on its own thread so this call returns at once. The listeners
            // themselves are handed back through t_2.f0().p.
            new Thread(() -> scheduleNotifyShown(400)).start();
        }
        else {
            getCurrentContainer().U7();
        }
    }


    private void notifyShown() {
        runShowListeners();
    }

    /**
     * Waits 80% of delay before notifying, for example 400 gives 320 ms, so show listeners fire
     * before the transition ends. An interrupt ends the wait early and the listeners still run.
     */
    private void scheduleNotifyShown(int delay) {
        try {
            Thread.sleep((int) (delay * 0.8));
        } catch (InterruptedException ex) {
        }
        t_2.f0().p(() -> notifyShown());
    }


    /**
     * L8() reads the visible flag cleared above. The dismiss branch is taken only if onClosing
     * sets the page visible again.
     */
    public void close() {
        AppPreferences.getInstance().setProfile(null);
        visible=false;
        onClosing();
        if (L8()) {
            dismissAnimated();
        }
        else {
            runHideListeners();
        }
    }

    /**
     * Called after the profile and the visible flag are cleared, and before any hide listeners
     * run.
     */
    protected abstract void onClosing();

    /**
     * Each hide variant clears visible before delegating and runs the hide listeners afterwards,
     * so listeners always see the page as hidden.
     */
    @Override
    public void C8() {
        visible=false;
        super.C8();
        runHideListeners();
    }

    @Override
    public void D8() {
        visible=false;
        super.D8();
        runHideListeners();
    }

    @Override
    public void E8() {
        visible=false;
        super.E8();
        runHideListeners();
    }

    @Override
    public void F8() {
        visible=false;
        super.F8();
        runHideListeners();
    }

    @Override
    public boolean L8() {
        return visible;
    }

    @Override
    public void M8(boolean visible) {
        super.M8(visible);
        animationEnabled=visible;
    }

    @Override
    public void z8() {
        // Runs no hide listeners itself. Callers such as dismissAnimated run them.
        visible=false;
        super.z8();
    }


}
