/*
 * Drives the game's OkSpin calls on Program_Game against the OkSpin stub, where coins come only
 * from OkSpin.credit(). It checks readiness, opening and the reward messages that sent() gathers,
 * which are written as placement+coins.
 */
package com.xc.middleware.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.spin.ok.gp.OkSpin;
import com.quaretra.wondernight.GameTestBase;
import com.xc.middleware.operation.SdkOKInSpin_Operation;
import com.xc.middleware.program.Program_Game;

import org.junit.Test;

import java.util.Arrays;

public class OKInSpinSingletonTest extends GameTestBase {

    @Test
    public void aCreditedPlacementIsPaidOutOnceOnOpening() {
        launch();
        Program_Game game = activity.GetGameSDK();
        assertTrue(game.wonderu3d_OKInSpinIsOfferWallReady("wall_1"));
        assertTrue(game.wonderu3d_OKSpinIsInteractiveReady("spin_1"));
        // wall_1 holds 30 available coins when its wall opens. spin_1 is credited only after that,
        // so the first message can carry only wall_1+30.
        OkSpin.credit("wall_1", 30);
        assertTrue(game.wonderu3d_OKInSpinOpenOfferWall("wall_1"));
        OkSpin.credit("spin_1", 12);
        assertTrue(game.wonderu3d_OKInSpinOpenInteractive("spin_1"));
        // wall_1's 30 is not repeated in the second message, which holds spin_1's 12 alone.
        assertEquals(Arrays.asList("[Channel].OnOKInSpinGetReward(wall_1+30)", "[Channel].OnOKInSpinGetReward(spin_1+12)"), sent());
    }

    @Test
    public void nothingIsPaidWhereTheOpenedPlacementHasNothingAvailable() {
        launch();
        OkSpin.credit("wall_2", 50);
        // wall_2 holds 50 coins, but wall_1, which has none, is opened. The open still reports
        // true, yet no message is sent.
        assertTrue(activity.GetGameSDK().wonderu3d_OKInSpinOpenOfferWall("wall_1"));
        assertTrue(sent().isEmpty());
    }

    @Test
    public void withNoAppKeyNothingIsReadyAndNothingOpens() {
        SdkOKInSpin_Operation.App_Key = "";
        launch();
        // wall_1 is credited here too, so the false results below come from the empty key and not
        // from an empty placement.
        OkSpin.credit("wall_1", 30);
        Program_Game game = activity.GetGameSDK();
        assertFalse(game.wonderu3d_OKInSpinIsOfferWallReady("wall_1"));
        assertFalse(game.wonderu3d_OKSpinIsInteractiveReady("spin_1"));
        assertFalse(game.wonderu3d_OKInSpinOpenOfferWall("wall_1"));
        assertFalse(game.wonderu3d_OKInSpinOpenInteractive("spin_1"));
        assertTrue(sent().isEmpty());
    }
}
