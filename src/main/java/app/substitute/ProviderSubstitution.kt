/*
 * Replaces, in a native image, the getDefault method of n_2.a_2 with one that returns l_2.f.a(),
 * which must not be null.
 */
package app.substitute

import a9.l_2
import a9.n_2
import com.oracle.svm.core.annotate.Substitute
import com.oracle.svm.core.annotate.TargetClass

@TargetClass(n_2.a_2::class)
final class ProviderSubstitution {

    @Substitute
    fun getDefault(): n_2 {
        return l_2.f.a()!!
    }
}
