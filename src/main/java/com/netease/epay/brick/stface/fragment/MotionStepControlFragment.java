/*
 * Shows a row of 1 to 4 motion steps, each with a ripple icon, a title and a line joining it to
 * the step before. The caller must pass the step list to setSteps before the view is created.
 * onCreateView then picks the layout that matches the step count and fills in the titles. After
 * that, setStepState and resetSteps change each step's icon, ripple animation and incoming line
 * colour. The step list and the inflated root view are the only state, and every view lookup goes
 * through that root.
 */
package com.netease.epay.brick.stface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.netease.epay.brick.stface.Colors;
import com.netease.epay.brick.stface.DrawableRes2;
import com.netease.epay.brick.stface.IdRes;
import com.netease.epay.brick.stface.LayoutRes2;
import com.netease.epay.brick.stface.model.MotionStepBean;
import com.netease.epay.brick.stface.util.DensityUtil;
import com.netease.epay.brick.stface.view.WaterRippleView;

import java.util.ArrayList;
import java.util.List;

public class MotionStepControlFragment extends Fragment {
    /**
     * 步骤列表
     */
    private List<MotionStepBean> steps = new ArrayList<>();

    /**
     * 根View
     */
    private View rootView = null;

    /**
     * Maps a step count to its layout: 1, 2, 3 and 4 give the one, two, three and four step
     * layouts. An empty list or any other count gives -1.
     */
    private int getLayoutRes() {
        if (steps.isEmpty())
            return -1;
        switch (steps.size()) {
            case 1:
                return LayoutRes2.epaystface_layout_one_motion_step;
            case 2:
                return LayoutRes2.epaystface_layout_two_motion_steps;
            case 3:
                return LayoutRes2.epaystface_layout_three_motion_steps;
            case 4:
                return LayoutRes2.epaystface_layout_four_motion_steps;
            default:
                return -1;
        }

    }

    /**
     * Each of the four title setters does nothing until the root view exists and the list has
     * enough steps. The step at index n-1 supplies the title of step n.
     */
    private void setStepOneText() {
        if (rootView == null || steps.size() < 1)
            return;
        TextView tvStepOne = rootView.findViewById(IdRes.txt_step_one);
        tvStepOne.setText(steps.get(0).getTitle());
    }

    private void setStepFourText() {
        if (rootView == null || steps.size() < 4)
            return;
        TextView tvStepFour = rootView.findViewById(IdRes.txt_step_four);
        tvStepFour.setText(steps.get(3).getTitle());
    }

    private void setStepTwoText() {
        if (rootView == null || steps.size() < 2)
            return;
        TextView tvStepTwo = rootView.findViewById(IdRes.txt_step_two);
        tvStepTwo.setText(steps.get(1).getTitle());
    }

    private void setStepThreeText() {
        if (rootView == null || steps.size() < 3)
            return;
        TextView tvStepThree = rootView.findViewById(IdRes.txt_step_three);
        tvStepThree.setText(steps.get(2).getTitle());
    }

    /**
     * Sets the titles of the first N steps, where N is the list size. A size of 2, for example,
     * calls only the step one and step two setters, so no lookup is made for views that a smaller
     * layout lacks.
     */
    private void bindStepTexts() {
        switch (steps.size()) {
            case 1:
                setStepOneText();
                break;
            case 2:
                setStepOneText();
                setStepTwoText();
                break;
            case 3:
                setStepOneText();
                setStepTwoText();
                setStepThreeText();
                break;
            case 4:
                setStepOneText();
                setStepTwoText();
                setStepThreeText();
                setStepFourText();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the fragment with no arguments bundle. The steps come only from setSteps.
     */
    public static MotionStepControlFragment newInstance() {
        MotionStepControlFragment fragment = new MotionStepControlFragment();
        return fragment;
    }

    /**
     * 按照步骤位置依次指定每一步的状态，可供外部调用处理步骤间的跳转；
     *
     * @param index 步骤所在顺序，如果步骤有4个，则index范围为[0-3]，分别表示第一步、第二步、第三步、第四步。
     * @param state 想要转变的步骤状态，枚举MotionStepBean.StepState中定义的三种状态
     */
    public void setStepState(int index, MotionStepBean.StepState state) {
        // Call only after onCreateView has inflated the root, because every branch looks up views
        // in it.
        if (steps.isEmpty())
            return;
        // Indexes outside 0..size-1 are ignored. With 3 steps, for example, setStepState(3, ...)
        // does nothing even though the layout has a case for index 3.
        if (index < 0 || index > (steps.size() - 1))
            return;

        // Step 0 has no line before it, so only its ripple changes. Steps 1 to 3 also colour the
        // line leading into them.
        switch (index) {
            case 0:
                WaterRippleView ripple = rootView.findViewById(IdRes.ripple_step_first);
                applyRippleState(ripple, state);
                break;
            case 1:
                WaterRippleView stepTwoRipple = rootView.findViewById(IdRes.ripple_step_second);
                applyRippleState(stepTwoRipple, state);
                View lineOneToTwo = rootView.findViewById(IdRes.line_first_to_second);
                // The incoming line is ginger yellow only while its step is current. Both
                // COMPLETED and UNDO turn it light gray. For example, with 3 steps,
                // setStepState(2, STEP_CURRENT) animates ripple_step_third and turns
                // line_second_to_third yellow.
                lineOneToTwo.setBackgroundColor(state == MotionStepBean.StepState.STEP_CURRENT ? getResources().getColor(Colors.epaystface_common_interaction_ginger_yellow) : getResources().getColor(Colors.epaystface_common_interaction_light_gray));
                break;
            case 2:
                WaterRippleView stepThreeRipple = rootView.findViewById(IdRes.ripple_step_third);
                applyRippleState(stepThreeRipple, state);
                View lineTwoToThree = rootView.findViewById(IdRes.line_second_to_third);
                lineTwoToThree.setBackgroundColor(state == MotionStepBean.StepState.STEP_CURRENT ? getResources().getColor(Colors.epaystface_common_interaction_ginger_yellow) : getResources().getColor(Colors.epaystface_common_interaction_light_gray));
                break;
            case 3:
                WaterRippleView stepFourRipple = rootView.findViewById(IdRes.ripple_step_fourth);
                applyRippleState(stepFourRipple, state);
                View lineThreeToFour = rootView.findViewById(IdRes.line_third_to_fourth);
                lineThreeToFour.setBackgroundColor(state == MotionStepBean.StepState.STEP_CURRENT ? getResources().getColor(Colors.epaystface_common_interaction_ginger_yellow) : getResources().getColor(Colors.epaystface_common_interaction_light_gray));
                break;
            default:
                break;
        }
    }

    /**
     * 传入步骤集合，会在onCreateView中根据集合长度初始化UI并初始化对应的步骤文案，调用者在onCreateView之后才可使用此处的UI。
     */
    public void setSteps(List<MotionStepBean> steps) {
        // The list is cleared first, so passing null or an empty list leaves no steps.
        // onCreateView then returns no view.
        this.steps.clear();
        if (steps == null || steps.isEmpty())
            return;
        // The elements are copied into this fragment's own list, so later changes to the caller's
        // list do not alter the steps.
        this.steps.addAll(steps);
    }

    /**
     * 将所有的步骤还原为初始状态。
     */
    public void resetSteps() {
        if (this.steps == null || this.steps.isEmpty())
            return;
        // Sets every step to STEP_UNDO, which shows the wait icon, stops each ripple and turns
        // every connecting line light gray. Like setStepState, this needs the root view to exist.
        for (int i = 0; i < this.steps.size(); i++) {
            setStepState(i, MotionStepBean.StepState.STEP_UNDO);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no steps, no view is created and rootView stays null.
        if (steps.isEmpty())
            return null;
        // The layout is chosen from the current list size, so setSteps must come before this point
        // for the count to take effect.
        rootView = inflater.inflate(getLayoutRes(), container, false);
        // Titles are set now that rootView is assigned, because the title setters return early
        // while it is null.
        bindStepTexts();
        return rootView;
    }

    /**
     * Sets one ripple's icon and animation for the given state. STEP_CURRENT uses getActivity(),
     * so the fragment must be attached when this runs.
     */
    private void applyRippleState(WaterRippleView ripple, MotionStepBean.StepState state) {
        switch (state) {
            case STEP_COMPLETED:
                // The animation stops before the done icon is shown.
                ripple.stopRipple();
                ripple.setCenterIconResource(DrawableRes2.epaystface_common_ic_motion_step_done);
                break;
            case STEP_CURRENT:
                // These ripple settings are applied again on every change to current, before the
                // ripple starts. The stroke width of 8 dp is converted to pixels for the device's
                // density.
                ripple.setCenterImageRatio(0.93333334f);
                ripple.setRippleSpeed(17);
                ripple.setRippleStrokeWidth(DensityUtil.dpToPx(getActivity().getApplicationContext(), 8.0f));
                ripple.setCenterIconResource(DrawableRes2.epaystface_common_ic_motion_step_ing);
                ripple.startRipple();
                break;
            case STEP_UNDO:
                // Returns the step to its waiting icon and stops any running ripple.
                ripple.setCenterIconResource(DrawableRes2.epaystface_common_ic_motion_step_wait);
                ripple.stopRipple();
                break;
            default:
                break;
        }
    }
}
