/*
 * Provides one process-wide registry preloaded with the classes listed in init, plus a shared slot
 * for a user registry derived from it. The holder class creates the instance lazily. Its
 * constructor runs init while _initialized is false and then sets the flag; from then on every
 * register and deregister override, and the iterator's remove, throws
 * UnsupportedOperationException. Callers that need extra builtins use newFromDefault or
 * registerUserBuiltins. These copy the default entries into a plain, mutable BuiltinRegistry and
 * store it in the static _userRegistry, which getUserRegistry then returns in place of the
 * default.
 */
package com.fenterix.sw.reasoner.builtins;

import com.fenterix.sw.elements.URIRef;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultBuiltinRegistry extends BuiltinRegistry {

    /**
     * Stays false throughout init so that the locking overrides let the default entries in; it is
     * set once, after init succeeds, and nothing here clears it.
     */
    private boolean _initialized = false;
    /**
     * Shared by every caller in the JVM. Null means none has been set, and getUserRegistry then
     * falls back to the default instance. setUserRegistry and newFromDefault both write it.
     */
    private static BuiltinRegistry _userRegistry = null;

    /**
     * Holder idiom: the JVM builds DBR when this nested class is first initialized, on the first
     * getInstance or on the fallback in getUserRegistry. Class initialization runs that
     * construction once, even with concurrent callers.
     */
    private static class DBRHolder {
        private static DefaultBuiltinRegistry DBR =
                new DefaultBuiltinRegistry();
    }

    /**
     * Any BuiltinException from init, such as a duplicate bound URI or a class that cannot be
     * instantiated, is rethrown as an Error. Because this happens while DBRHolder is being
     * initialized, that first access fails, and later accesses to the holder fail with
     * NoClassDefFoundError.
     */
    private DefaultBuiltinRegistry() {
        super("Default builtin registry");
        try {
            init();
            // Set only after init returns, because init's calls reach the overridden
            // registerBuiltin below, which would throw if the flag were already true.
            _initialized = true;
        } catch(BuiltinException bex) {
            throw new Error("Default builtin system initialization error", bex);
        }
    }

    /**
     * Returns the same instance on every call; the first call triggers construction and init.
     */
    public static DefaultBuiltinRegistry getInstance() {
        return DBRHolder.DBR;
    }
    
    /**
     * Replaces the shared user registry for all callers; passing null restores the fallback to the
     * default instance.
     */
    public static void setUserRegistry( BuiltinRegistry pBR ) {
        _userRegistry  = pBR;
    }
    
    /**
     * Returns the registry stored by setUserRegistry, registerUserBuiltins or newFromDefault, or
     * the locked default when none is stored, so the result is never null.
     */
    public static BuiltinRegistry getUserRegistry() {
        if( _userRegistry == null )
            return DBRHolder.DBR;
        else
            return _userRegistry;
    }
    
    /**
     * True only while a user registry is stored, which tells a caller whether getUserRegistry
     * would return the default instead.
     */
    public static boolean checkUserRegistry() {
        if( _userRegistry == null )
            return false;
        else
            return true;
    }
    
    /**
     * Builds a registry named pRegistryName that holds every default builtin plus those in
     * pBuiltins, and makes it the user registry. A builtin whose bound URI is already present,
     * from the defaults or from earlier in the list, throws BuiltinException. At that point
     * _userRegistry already points at the new, partly filled registry, since newFromDefault stores
     * it before this loop runs. A null list throws NullPointerException, and a null element throws
     * IllegalArgumentException.
     */
    public static BuiltinRegistry registerUserBuiltins( List<Builtin> pBuiltins, String pRegistryName ) throws BuiltinException {
        BuiltinRegistry br = getInstance().newFromDefault(pRegistryName);
        for (Builtin c : pBuiltins) br.registerBuiltin( c );
        setUserRegistry( br );
        return br;
    }
        
    /**
     * Once construction has finished, the default set cannot shrink.
     */
    public Builtin deregisterBuiltin(URIRef pBuiltinURI)
            throws BuiltinException {

        if(_initialized) throw new UnsupportedOperationException();
        return super.deregisterBuiltin(pBuiltinURI);
    }

    /**
     * Rejects any addition after construction; during init the flag is false and the call goes
     * through to the map. The Class overload below also ends up here, because
     * BuiltinRegistry.registerBuiltin(Class) calls registerBuiltin(Builtin) on this object.
     */
    public void registerBuiltin(Builtin pBuiltin)
            throws BuiltinException {

        if(_initialized) throw new UnsupportedOperationException();
        super.registerBuiltin(pBuiltin);
    }

    /**
     * Checking the flag here as well means a locked registry refuses the call before the class is
     * ever instantiated.
     */
    public void registerBuiltin(Class<? extends Builtin> pBuiltinClass)
            throws BuiltinException {

        if(_initialized) throw new UnsupportedOperationException();
        super.registerBuiltin(pBuiltinClass);
    }

    /**
     * Wraps the map iterator so callers can walk the entries but cannot remove them through it.
     */
    public Iterator<Map.Entry<URIRef, Builtin>> iterator() {
        return new Iterator<Map.Entry<URIRef, Builtin>>() {
            // Takes the superclass iterator directly; calling this class's iterator here would
            // build another wrapper, whose initializer would call it again, without end.
            private Iterator<Map.Entry<URIRef, Builtin>> _i =
                    DefaultBuiltinRegistry.super.iterator();

            public boolean hasNext() {
                return _i.hasNext();
            }

            public Map.Entry<URIRef, Builtin> next() {
                return _i.next();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Copies every default entry into a new plain BuiltinRegistry named pID, which stays mutable,
     * and also stores it as the shared user registry. The copy holds the same Builtin instances,
     * not new ones, so any state kept inside a builtin is shared between the two registries. Each
     * call replaces whatever user registry was stored before.
     */
    public BuiltinRegistry newFromDefault(String pID)
            throws BuiltinException {

        BuiltinRegistry br = new BuiltinRegistry(pID);
        _userRegistry = br;
        for(Iterator i = super.iterator(); i.hasNext(); ) {
            Map.Entry<URIRef, Builtin> e =
                    (Map.Entry<URIRef, Builtin>) i.next();
            // Each entry is keyed again by its builtin's getBoundURI in the new map rather than
            // reusing the stored key.
            br.registerBuiltin(e.getValue());
        }
        return br;
    }

    /**
     * Registers each listed class through registerBuiltin(Class), which builds it with its
     * no-argument constructor and keys it by the instance's getBoundURI. The first failure stops
     * the list, and the constructor turns it into an Error. So every class here must be
     * instantiable and must report a bound URI that no earlier entry uses. Adding a builtin to the
     * default set means adding a line here.
     */
    private void init()
            throws BuiltinException {

        // Classes from the crypt package.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.crypt.MD5.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.crypt.GetCertificateProperties.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.crypt.VerifyCertificate.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.crypt.PublicKey.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.crypt.Sha.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.crypt.Sign.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.crypt.Verify.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.crypt.VerifyBoolean.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.crypt.GenerateKeyPair.class);
        // Classes from the list package. list.Assign shares its simple name with utils.Assign
        // further down; both can be registered only if their bound URIs differ, since the key is
        // the URI, not the class.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.In.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.Last.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.Add.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.Remove.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.ConcatPro.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.Assign.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.NamedList.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.Get.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.Split.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.For.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.list.Size.class);
        // Classes from the log package; its EqualTo and NotEqualTo share simple names with math
        // classes below and likewise need distinct bound URIs.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Not.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Cut.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Or.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Eor.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Instruction.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.NotEqualTo.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.EqualTo.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Conclusion.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Conjunction.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Content.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.DefinitiveDocument.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Includes.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.NotIncludes.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.N3String.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.OutputString.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Query.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.ParsedAsN3.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Racine.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.FragId.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.RawType.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.RawURI.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Semantics.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.SemanticsOrError.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Sequence.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.Supports.class);
        // Classes from the math package.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.AbsoluteValue.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Atan2.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Cos.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Cosh.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Degrees.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Difference.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Exponentiation.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.EqualTo.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.IntegerQuotient.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.MemberCount.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Negation.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Product.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Remainder.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Rounded.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Sin.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Sinh.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Sum.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Tan.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Tanh.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.GreaterThan.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.LessThan.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.NotEqualTo.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.NotGreaterThan.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.NotLessThan.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.math.Quotient.class);
        // Classes from the string package; GreaterThan, LessThan, NotGreaterThan and NotLessThan
        // repeat simple names from math.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.Contains.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.Concatenation.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.ContainsIgnoringCase.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.EndsWith.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.EqualIgnoringCase.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.GreaterThan.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.LessThan.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.Matches.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.NotEqualIgnoringCase.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.NotGreaterThan.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.NotLessThan.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.NotMatches.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.Scrape.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.StartsWith.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.IndexOf.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.Substring.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.string.Length.class);
        // Classes from the time package; Year, Month, Day, Hour, Minute and Second repeat simple
        // names used again in xsdTime.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.GMTime.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.LocalTime.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.Day.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.DayOfWeek.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.Hour.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.Minute.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.InSeconds.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.Month.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.Second.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.Year.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.time.TimeZone.class);
        // Classes from the owl package; SolutionCount after them comes from the log package.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.owl.CardinalityCount.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.owl.MinCardinalityCount.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.owl.MaxCardinalityCount.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.owl.Inconsistency.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.log.SolutionCount.class);

        registerBuiltin(com.fenterix.sw.reasoner.builtins.owl.GenSameAs.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.owl.TestVocabOWL.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.owl.AllDifferent.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.owl.AllDifferentC.class);
        // Classes from the os and utils packages.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.os.SWPrint.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.utils.Fail.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.utils.AddTriples.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.utils.RemoveTriples.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.utils.Assign.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.utils.Noop.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.utils.ExecX.class);
            registerBuiltin(com.fenterix.sw.reasoner.builtins.utils.CreateElement.class);
            registerBuiltin(com.fenterix.sw.reasoner.builtins.utils.GlobalVariable.class);
            registerBuiltin(com.fenterix.sw.reasoner.builtins.utils.Call.class);
        // Classes from the xsdTime package.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.Year.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.Time.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.DateTime.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.Month.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.Day.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.MonthDay.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.YearMonth.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.Date.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.Conversion.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.ConvertTime.class);
            registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.Hour.class);
            registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.Minute.class);
            registerBuiltin(com.fenterix.sw.reasoner.builtins.xsdTime.Second.class);
        // Classes from the java package.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.CallElemInst.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.CallElemIR.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.CallElemURL.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.CallInst.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.CallInstRem.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.CallLocal.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.CallURL.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.ConstLocal.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.Constructor.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.java.ElemLocal.class);
        // Classes from the script package, the last registrations. Once all of them succeed, the
        // constructor sets _initialized and the default set is fixed.
        registerBuiltin(com.fenterix.sw.reasoner.builtins.script.Create.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.script.Eval.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.script.Invoke.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.script.Put.class);
        registerBuiltin(com.fenterix.sw.reasoner.builtins.script.SetEngineType.class);
    }
}
