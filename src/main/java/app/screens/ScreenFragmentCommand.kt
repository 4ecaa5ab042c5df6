/*
 * Applies one of two fragment-manager actions for a ScreenFragment, chosen by an integer kind
 * fixed at construction. Kind 0 enqueues a back-stack pop keyed by the fragment's screen key.
 * Every other kind builds a BackStackRecord that sets the fragment as the primary navigation
 * fragment.
 */
package app.screens

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.FragmentTransaction
import app.screens.ScreenFragment

internal class ScreenFragmentCommand(val fragment: ScreenFragment, private val kind: Int): ScreenCommand() {
    override fun apply(fragmentManager: FragmentManager, screenFragment: Any) {
        when (kind){
            0 ->{
                // The screen's screenKey names the back-stack entry to pop, and -1 is passed
                // alongside it.
                val fragStack = fragment.screen.screenKey
                fragmentManager.enqueueAction(
                    FragmentManager.PopBackStackState(
                        fragmentManager,
                        fragStack,
                        -1
                    ), false)
            }
            else ->{
                val transaction = BackStackRecord(fragmentManager)
                // Reordering is allowed on the record before any op is added, so the framework may
                // optimize this transaction together with others.
                transaction.mReorderingAllowed = true

                val primaryFragment: Fragment? = fragment
                if (primaryFragment != null) {
                    val fragmentManager2: FragmentManager? = primaryFragment.mFragmentManager
                    // A null mFragmentManager passes. Only a non-null one different from the
                    // transaction's mManager throws, before the op is added or the transaction run.
                    if (fragmentManager2 != null && fragmentManager2 !== transaction.mManager) {
                        throw IllegalStateException(
                            "Cannot setPrimaryNavigation for Fragment attached to a " +
                                    "different FragmentManager. Fragment " + primaryFragment.toString() +
                                    " is already attached to a FragmentManager."
                        )
                    }
                }


                // The op pairs OP_SET_PRIMARY_NAV with the fragment, and it is added to the record
                // only after the manager check above has passed.
                val op = FragmentTransaction.Op(
                    FragmentTransaction.OP_SET_PRIMARY_NAV, primaryFragment
                )
                transaction.addOp(op)

                transaction.e(true,true)
            }

        }

    }

}
