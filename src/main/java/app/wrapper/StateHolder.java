/*
 * Keeps one mutable UI state, starting from the initial state; setState passes each new state to a
 * null check before storing it.
 */
package app.wrapper;

import checks.NullChecks;

import uistate.InitialUiState;
import uistate.UiState;

public final class StateHolder {
   private UiState state;

   public StateHolder() {
      this.state = InitialUiState.INSTANCE;
   }

   public final UiState getState() {
      return this.state;
   }

   public final void setState(UiState state) {
      NullChecks.checkParameter(state, "<set-?>");
      this.state = state;
   }
}
