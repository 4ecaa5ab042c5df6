package app.screens

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.BackStackRecord
import app.screens.ScreenFragment
import l0.J_2
import l0.U_2

/**
 * Kind 0 takes the first branch, and every other value, negatives included, runs the transaction
 * branch.
 */
internal class ScreenFragmentCommand(val fragment: ScreenFragment, private val kind: Int): ScreenCommand() {
    override fun apply(fragmentManager: FragmentManager, screenFragment: Any) {
        when (kind){
            0 ->{
                val fragStack = fragment.screen.screenKey
                fragmentManager.x(
                    J_2(
                        fragmentManager,
                        fragStack,
                        -1
                    ), false)
            }
            else ->{
                val transaction = BackStackRecord(fragmentManager)
                transaction.p = true

                val primaryFragment: Fragment? = fragment
                if (primaryFragment != null) {
                    val fragmentManager2: FragmentManager? = primaryFragment.t
                    // A null t passes. Only a non-null t different from the transaction's r
                    // throws, before the op is added or the transaction run.
                    if (fragmentManager2 != null && fragmentManager2 !== transaction.r) {
                        throw IllegalStateException(
                            "Cannot setPrimaryNavigation for Fragment attached to a " +
                                    "different FragmentManager. Fragment " + primaryFragment.toString() +
                                    " is already attached to a FragmentManager."
                        )
                    }
                }


                val op = U_2(
                    8, primaryFragment
                )
                transaction.b(op)

                transaction.e(true,true)
            }

        }

    }

}
