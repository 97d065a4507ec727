package com.fenterix.sw.reasoner.builtins.java;

import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * This builtin associates to <code>java:callElemURL</code>. It is in the
 * following form (subject object):
 *
 * <pre>
 * $RESULT java:callElemURL ("resource" "className" "methodName" arg_0 ... arg_(n-1)).
 * </pre>
 *
 * The first two items of the object list are used to find the class, the
 * third one is the name of the method to call. The method must be static.
 * The remaining items are passed to the method as Elements: one by one if the
 * first parameter of the method is an Element (the number of parameters must
 * match), otherwise as one list.
 *
 * The subject must be a variable. It is bound to a list if the method returns
 * a list, otherwise to the returned Element.
 * <p> Unlike java:callElemInst and java:callElemIR, nothing is instantiated.
 */
public class CallElemURL
extends JavaBuiltin
{

	private static final String LN = "callElemURL";
	private static final URIRef BOUND_URI =
	new URIRef("http://sw/java#", LN);

	/**
	 * The namespace used to define the bound
	 */

	public String getBoundNS()
	{
		return "http://sw/java#";
	}

	public URIRef getBoundURI()
	{
		return BOUND_URI;
	}

	/**
	 * Calls a static method found from a resource name and a class name; no instance is involved.
	 */
	public boolean process(InferenceData infData)
	throws BuiltinException
	{
		Triple builtin = infData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();

		if (!object.isElementContainer())
		{
			throw new BuiltinException("The object of java:callElemURL should"
						+ " be a list: " + builtin);
		}
		List<Element> args =
		object.asElementContainer().getElements();
		// Items 0 to 2 are the resource, the class name and the method name; any further items are
		// method arguments.
		if (args.size() < 3)
		{
			throw new BuiltinException("The list of the object should be of minimum"
						+ " size 3: " + builtin);
		}
		if (!subject.isVariable())
		{
			throw new BuiltinException("The subject of java:callElemURL must be a "
						+ "variable: " + builtin);
		}
		Object result;
		// These reads are outside the try, so an exception from them propagates unwrapped.
		String resourceName = args.get(0).asLiteral().getValue();
		String class_name = args.get(1).asLiteral().getValue();
		String methodName = args.get(2).asLiteral().getValue();
		try
		{

			Class c = getClass(resourceName, class_name);
			// "obtain the method of the class */
			Method method = getMethod(c, methodName);
			if (method == null)
			{
				throw new BuiltinException("This method is not existing: " + methodName +
							"\nBuiltin:  " + builtin);
			}
			int modifiers = method.getModifiers();
			// The method is invoked with a null target, which only works for a static method.
			if (!Modifier.isStatic(modifiers))
			{
				throw new BuiltinException("The method: " + method + " should be static! " +
							"\n Builtin: " + builtin);
			}
			// Arguments are spread when the method has no parameters or its first parameter type
			// name ends in "Element". Otherwise they are passed as one List.
			if (method.getParameterTypes().length == 0
				|| method.getParameterTypes()[0].getName().endsWith("Element"))
			{
				if ( method.getParameterTypes().length != (args.size() - 3))
				{
					throw new BuiltinException("Method " + method + " number of parameters " +
								"mismatch!");
				}
				// Three leading items are skipped: with 5 items, the method gets 2 Elements.
				Element[] elemArray = new Element[args.size() - 3];
				for (int i = 3; i < args.size(); ++i)
				{
					elemArray[i - 3] = args.get(i);
				}
				/* call the method */
				result = method.invoke(null, elemArray);
			}
			else
			{

				List<Element> elemArray =
					new ArrayList<Element>(args.size() - 3);
				for (int i = 3; i < args.size(); ++i)
				{
					elemArray.add(args.get(i));
				}
				/* call the method */
				result = method.invoke(null, elemArray);
			}

		}
		catch (Exception e)
		{
			throw new BuiltinException("Cannot call the method in: " + builtin +
						"Exception: " + e);
		}

		// This runs outside the try. A result that is neither a List nor an Element throws
		// ClassCastException here unwrapped. A null result casts without error and becomes the
		// bound value.
		if (!(result instanceof java.util.List))
		{

			{
				Substitution subst = new Substitution(subject.asVariable(),
							(Element) result);
				SubstitutionList substl = infData.getMainSubstitutionList();
				substl.add(subst);
			}
		}
		else
		{
			if (result instanceof java.util.List)
			{
					// A List result is wrapped into a LIST container without checking its items.
					Substitution subst =
						new Substitution(subject.asVariable(),
							new AnonElementContainer((List) result,
							ContainerType.LIST));
					SubstitutionList substl = infData.getMainSubstitutionList();
					substl.add(subst);
			}
			else
			{
				throw new BuiltinException("java:callElemURL invalid return type of " +
							"method: " + object + " Builtin: " + builtin);
			}
		}

		return true;
	}
}
